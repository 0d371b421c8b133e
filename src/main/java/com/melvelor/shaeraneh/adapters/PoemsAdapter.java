/*
 * Shows poems in a RecyclerView, each row with the poem's title followed by the colon_ string
 * resource, then the poem's first verse. A tap passes that row's GanjoorPoem to the PoemListener
 * given at construction, or does nothing if the listener is null.
 */
package com.melvelor.shaeraneh.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvelor.shaeraneh.Entities.GanjoorPoem;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.activities.MyActivity;

import java.util.ArrayList;

public class PoemsAdapter extends RecyclerView.Adapter<PoemsAdapter.MyViewHolder> {

    MyActivity activity;
    LayoutInflater inflater;
    ArrayList<GanjoorPoem> poems;
    private PoemListener listener;

    public PoemsAdapter(MyActivity activity, ArrayList<GanjoorPoem> poems, PoemListener listener) {
        this.activity = activity;
        this.poems = poems;
        inflater = LayoutInflater.from(activity);
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title, poem;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            poem = itemView.findViewById(R.id.txt_poem);
        }
    }

    public interface PoemListener {

        void onClickPoem(GanjoorPoem poem);
    }


    @Override
    public PoemsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.list_row_poems, parent, false));
    }

    @Override
    public void onBindViewHolder(PoemsAdapter.MyViewHolder holder, int position) {

        // The title and the resource string are joined here, so the separator always comes
        // straight after the title text.
        holder.title.setText(poems.get(position).getTitle() + activity.getResources().getString(R.string.colon_));
        holder.poem.setText(poems.get(position).getFirstVerse());
        // The position is captured at bind time, so a tap reads the item at that index in the list
        // when it happens.
        holder.itemView.setOnClickListener((l) -> {
            if (listener != null)
                listener.onClickPoem(poems.get(position));
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a row is only reused for the same position;
        // onCreateViewHolder ignores the type.
        return position;
    }

    @Override
    public int getItemCount() {
        return poems.size();
    }
}
