/*
 * Lists a poem's verses, one text row each, with alignment, padding, font and size set on every
 * bind. The typeface is resolved from preferences once, when the adapter is built. The font-size
 * preference is read on every bind, so a size change shows on the next rebind, while a font change
 * needs a new adapter.
 */
package com.melvelor.shaeraneh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvelor.shaeraneh.DataStore;
import com.melvelor.shaeraneh.Entities.GanjoorVerse;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.views.TextViewWithFont;

import java.util.ArrayList;

public class VersesAdapter extends RecyclerView.Adapter<VersesAdapter.MyViewHolder> {
    ArrayList<GanjoorVerse> verses;
    Activity activity;
    LayoutInflater inflater;
    SharedPreferences prefs;
    Typeface typeface;
    public VersesAdapter(Activity activity,ArrayList<GanjoorVerse> verses){
        this.activity = activity;
        this.verses = verses;
        inflater = LayoutInflater.from(activity);
        prefs = activity.getSharedPreferences(DataStore.PREF_NAME,Context.MODE_PRIVATE);
        // Turns the stored font name into an asset path: a value x with neither part becomes
        // fonts/x.ttf, and a part that is already there is not added again.
        String font = prefs.getString(DataStore.PREF_CUSTOM_FONT, TextViewWithFont.Font);
        if(!font.contains(".ttf")){
            font += ".ttf";
        }
        if(!font.contains("fonts/")){
            font = "fonts/" + font;
        }
        // The typeface is loaded once here and shared by all rows, so no row reads the asset
        // itself.
        typeface = Typeface.createFromAsset(activity.getAssets(), font);
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.list_row_verses,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        GanjoorVerse verse = verses.get(position);
        holder.verse.setText(verse.getText());
        // POSITION_RIGHT aligns right and POSITION_LEFT aligns left. Other values take the default,
        // so a reused row keeps no earlier alignment.
        if (verse.getPosition() == GanjoorVerse.POSITION_RIGHT) {
            holder.verse.setGravity(Gravity.RIGHT);
        } else if (verse.getPosition() == GanjoorVerse.POSITION_LEFT) {
            holder.verse.setGravity(Gravity.LEFT);
        } else {
            holder.verse.setGravity(Gravity.TOP | Gravity.START);
        }
        // Padding is in pixels, and setPadding replaces all four sides. The first row's top
        // padding therefore wins over a bottom padding set just above it. Other rows get the
        // layout's padding back.
        int small = activity.getResources().getDimensionPixelSize(R.dimen.space_small);
        holder.verse.setPadding(0, small, 0, small);
        // A left verse replaces the small padding with 65 px at the bottom only.
        if(verse.getPosition() == GanjoorVerse.POSITION_LEFT){
            holder.verse.setPadding(0,0,0,65);
        }
        if(position ==0){
            holder.verse.setPadding(0,65,0,0);
        }
        holder.verse.setTypeface(typeface);
        // Size is in sp and defaults to 14 when no preference is saved.
        int size=prefs.getInt(DataStore.PREF_CUSTOM_FONT_SIZE,14);
        holder.verse.setTextSize(size);
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView verse;
        public MyViewHolder(View itemView) {
            super(itemView);
            verse = itemView.findViewById(R.id.verse);
        }
    }


}
