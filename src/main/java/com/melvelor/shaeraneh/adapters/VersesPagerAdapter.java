/*
 * Adapter over a list of poems that inflates the verse row layout, one row per poem. It keeps the
 * poem list and the app's shared preferences. onBindViewHolder writes nothing to the row's
 * TextView, so each row shows what the list_row_verses layout holds.
 */
package com.melvelor.shaeraneh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvelor.shaeraneh.DataStore;
import com.melvelor.shaeraneh.Entities.GanjoorPoem;
import com.melvelor.shaeraneh.R;

import java.util.ArrayList;

public class VersesPagerAdapter extends RecyclerView.Adapter<VersesPagerAdapter.MyViewHolder> {
    ArrayList<GanjoorPoem> verses;
    Activity activity;
    LayoutInflater inflater;
    SharedPreferences prefs;
    public VersesPagerAdapter(Activity activity, ArrayList<GanjoorPoem> verses){
        this.activity = activity;
        this.verses = verses;
        inflater = LayoutInflater.from(activity);
        prefs = activity.getSharedPreferences(DataStore.PREF_NAME,Context.MODE_PRIVATE);
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.list_row_verses,parent,false));
    }

    /**
     * Sets nothing on the holder, whatever poem is at this position.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // One row per poem in the list given at construction.
        return verses.size();
    }

    /**
     * Holds the single verse TextView of the inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView verse;
        public MyViewHolder(View itemView) {
            super(itemView);
            verse = itemView.findViewById(R.id.verse);
        }
    }
}
