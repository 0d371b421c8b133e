/*
 * Lists past searches for SearchActivity. Tapping a row runs that search again through
 * activity.search with true as its second argument, and the delete icon asks the activity to
 * remove the entry, passing its id and list position. The adapter keeps the list it was given, so
 * it shows whatever that list holds when it is next notified.
 */
package com.melvelor.shaeraneh.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvelor.shaeraneh.Entities.SearchHistory;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.activities.SearchActivity;

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.MyViewHolder> {
    SearchActivity activity;
    ArrayList<SearchHistory> results;
    LayoutInflater inflater;

    public SearchHistoryAdapter(SearchActivity activity, ArrayList<SearchHistory> results) {
        this.activity = activity;
        this.results = results;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.list_row_search_history,parent,false));

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        SearchHistory sr = results.get(position);
        holder.title.setText(sr.getText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the text from the list at tap time, using the position captured when the
                // row was bound.
                activity.search(results.get(position).getText(),true);
            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the entry id and the row position captured at bind.
                activity.deleteHistory(results.get(position).getId(),position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return results.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        RelativeLayout deleteIcon;
        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_title);
            deleteIcon = itemView.findViewById(R.id.img_delete);
        }
    }
}
