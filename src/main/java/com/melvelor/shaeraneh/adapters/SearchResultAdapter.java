/*
 * Shows search results, each either a poet match or a verse match, with the poet's picture. Rows
 * with no poem become poet rows, which store the poet in DataStore and open CategoryActivity. The
 * rest show the matched text and its path and hand taps to the PoemListener. searchedText, set
 * from outside, picks the first match in the shown text to enlarge and darken, and its starting
 * value "@" turns highlighting off.
 */
package com.melvelor.shaeraneh.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvelor.shaeraneh.DataStore;
import com.melvelor.shaeraneh.Database.DBAdapter;
import com.melvelor.shaeraneh.Entities.SearchResult;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.activities.CategoryActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.MyViewHolder> {
    ArrayList<SearchResult> results;
    Activity activity;
    LayoutInflater inflater;
    /**
     * "@" means no search term, and setText skips highlighting while the field holds this value.
     */
    public String searchedText = "@";
    DBAdapter db;
    /**
     * Receives taps on poem rows; when null, those taps do nothing.
     */
    private PoemListener listener;
    public SearchResultAdapter(Activity activity, ArrayList<SearchResult> results,DBAdapter db,PoemListener listener) {
        this.activity = activity;
        this.results = results;
        inflater = LayoutInflater.from(activity);
        this.db = db;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.list_row_search_result,parent,false));

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final SearchResult sr = results.get(position);
        // The picture loads from the local file if stored, else from the URL; any exception while
        // setting this up is printed, and the row is still bound.
        try {
            if(sr.getPoet().isImageDownloaded()) {
                Picasso.with(activity).load(new File(sr.getPoet().getImagePath())).placeholder(R.drawable.thumbnail).into(holder.thumb);
            }else {
                Picasso.with(activity).load(sr.getPoet().getImageUrl()).placeholder(R.drawable.thumbnail).into(holder.thumb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A result without a poem is a poet match.
        if(sr.getPoem() == null){
            holder.switchPoetRow(sr);
        }else {
            holder.switchPoemRow(sr);
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView text,path;
        ImageView thumb;
        RelativeLayout readMoreLayout;
        public MyViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.txt_poem);
            path = itemView.findViewById(R.id.txt_path);
            thumb = itemView.findViewById(R.id.img_thumb);
            readMoreLayout = itemView.findViewById(R.id.layout_read_poem);
        }
        /**
         * Poet row: hides the path and read-more views and shows the poet name, highlighted if it
         * holds the term.
         */
        public void switchPoetRow(final SearchResult sr){
            path.setVisibility(View.GONE);
            readMoreLayout.setVisibility(View.GONE);
            setText(sr.getPoet().getName());
            // Each bind sets a new click listener, replacing the one from the holder's previous
            // row.
            itemView.setOnClickListener(view -> {
                DataStore.currentPoet = sr.getPoet();
                activity.startActivity(new Intent(activity, CategoryActivity.class).putExtra("poet", sr.getPoet()));
            });
        }
        public void switchPoemRow(final SearchResult sr){
            path.setVisibility(View.VISIBLE);
            readMoreLayout.setVisibility(View.VISIBLE);
            setText(sr.getText());
            path.setText(sr.getPath());
            itemView.setOnClickListener(view -> {
                if(listener!=null){
                    listener.onClickPoem(sr);
                }

            });
        }
        /**
         * Marks only the first exact, case-sensitive occurrence. Example: text "abcabc" with term
         * "bc" gives index 1, so characters 1 to 3 get 1.5 times the size and the text_dark
         * colour; a term that is not found leaves the text plain.
         */
        private void setText(String s){
            SpannableString ss1 =  new SpannableString(s);
            if(!searchedText.equals("@")){
                int startIndexOfText = ss1.toString().indexOf(searchedText);
                if(startIndexOfText >= 0){
                    ss1.setSpan(new RelativeSizeSpan(1.5f),startIndexOfText,searchedText.length()+startIndexOfText, 0); // set size
                    ss1.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.text_dark)), startIndexOfText, searchedText.length()+startIndexOfText, 0);
                }
            }
            text.setText(ss1);
        }
    }
    /**
     * Callback for taps on poem rows, given the whole result.
     */
    public interface PoemListener {
        void onClickPoem(SearchResult searchResult);
    }


}
