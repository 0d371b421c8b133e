/*
 * Shows tagged poems in a RecyclerView, each row with the first verse, the path and the poet's
 * image loaded through Picasso. A tap passes that row's TagedPoem to the PoemListener given at
 * construction, or does nothing if the listener is null.
 */
package com.melvelor.shaeraneh.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvelor.shaeraneh.Entities.TagedPoem;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.activities.MyActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavedPoemsAdapter extends RecyclerView.Adapter<FavedPoemsAdapter.MyViewHolder> {

    MyActivity activity;
    LayoutInflater inflater;
    ArrayList<TagedPoem> poems;
    private PoemListener listener;

    public FavedPoemsAdapter(MyActivity activity, ArrayList<TagedPoem> poems, PoemListener listener) {
        this.activity = activity;
        this.poems = poems;
        inflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text, path;
        ImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.txt_poem);
            path = itemView.findViewById(R.id.txt_path);
            image = itemView.findViewById(R.id.iv_image);
        }
    }

    public interface PoemListener {

        void onClickPoem(TagedPoem poem);
    }


    @Override
    public FavedPoemsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.list_row_taged, parent, false));
    }

    @Override
    public void onBindViewHolder(FavedPoemsAdapter.MyViewHolder holder, int position) {

        holder.text.setText(poems.get(position).getFirstVerse());
        holder. path.setText(poems.get(position).getPath());
        // Picasso loads the poet image from its URL asynchronously and puts it into this row's
        // ImageView when it arrives.
        Picasso.with(activity).load(poems.get(position).getPoet().getImageUrl()).into(holder.image);
        // The position is captured at bind time, so a tap reads whatever item sits at that index
        // in the list when it happens.
        holder.itemView.setOnClickListener((l) -> {
            if (listener != null)
                listener.onClickPoem(poems.get(position));
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView only reuses a row for the same
        // position; onCreateViewHolder ignores the type and always inflates the same layout.
        return position;
    }

    @Override
    public int getItemCount() {
        return poems.size();
    }
}
