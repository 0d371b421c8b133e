/*
 * Feeds a Spinner of poets and shows download progress on the shown item. getView builds the
 * collapsed view and records its holder under the poet id. downloadStarted marks a poet as
 * downloading and shows its indeterminate bar. updateProgress and downloadFinished then change the
 * bars on that poet's holder, so downloadStarted has to come after the poet's view was built and
 * before any progress call.
 */
package com.melvelor.shaeraneh.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvelor.shaeraneh.Entities.GanjoorPoet;
import com.melvelor.shaeraneh.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class PoetsSpinnerAdapter extends ArrayAdapter<GanjoorPoet> {
    ArrayList<GanjoorPoet> poets;
    Activity activity;
    LayoutInflater mInflater;
    HashMap<Integer, ViewHolder> map;
    /**
     * Poet that updateProgress reports on; an empty poet until downloadStarted sets it.
     */
    public GanjoorPoet downloadingPoet;
    public PoetsSpinnerAdapter(Activity activity,ArrayList<GanjoorPoet> poets) {
        super(activity, R.layout.spinner_dropdown,poets);
        this.activity = activity;
        this.poets = poets;
        mInflater = LayoutInflater.from(activity);
        map = new HashMap<>();
        downloadingPoet = new GanjoorPoet();
    }



    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = mInflater.inflate(R.layout.spinner_dropdown,parent,false);



        TextView name = view.findViewById(R.id.title);

        name.setText(poets.get(position).getName());
        // The first entry keeps the layout's text colour; the others are dark when downloaded and
        // hint-coloured when not.
        if(position>0){
            if(poets.get(position).isDownloaded()){
                name.setTextColor(activity.getResources().getColor(R.color.text_dark));
            }else{
                name.setTextColor(activity.getResources().getColor(R.color.search_hint_color));
            }

        }

        return view;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new view and holder on every call instead of reusing convertView.
        View view = mInflater.inflate(R.layout.spinner_text,parent,false);
        ViewHolder viewholder = new ViewHolder(view);

        viewholder.title.setText(poets.get(position).getName());
        // Stores the holder under the poet id so downloadStarted and updateProgress can reach the
        // shown view, which is the one built last.
        map.put(poets.get(position).getId(),viewholder);
        return viewholder.itemView;
    }

    public void downloadStarted(GanjoorPoet selectedPoet) {
        downloadingPoet = selectedPoet;
        map.get(selectedPoet.getId()).progressBarIndeterminate.setVisibility(View.VISIBLE);
    }
    public void downloadFinished(){
        updateProgress(200);
    }
    /**
     * Codes: 0 swaps the spinner for the determinate bar, 100 swaps back, and 200 hides the
     * spinner; every other value is set on the bar, so 37 shows 37. Because 100 is a code, a plain
     * 100 percent is never drawn.
     */
    public void updateProgress(int progress){
        if(progress ==0){
            map.get(downloadingPoet.getId()).progressBarIndeterminate.setVisibility(View.GONE);
            map.get(downloadingPoet.getId()).progressBar.setVisibility(View.VISIBLE);
        }else if(progress==100){
            map.get(downloadingPoet.getId()).progressBarIndeterminate.setVisibility(View.VISIBLE);
            map.get(downloadingPoet.getId()).progressBar.setVisibility(View.GONE);
        }else if(progress==200){
            map.get(downloadingPoet.getId()).progressBarIndeterminate.setVisibility(View.GONE);
        }else{
            map.get(downloadingPoet.getId()).progressBar.setProgress(progress);
        }
    }
    /**
     * Extends the expandable-list library's ChildViewHolder only to hold the item's two bars and
     * its title.
     */
    private class ViewHolder extends ChildViewHolder{
        ProgressBar progressBarIndeterminate;
        ProgressBar progressBar;
        TextView title;
        public ViewHolder(View itemView) {
            super(itemView);
            progressBarIndeterminate = itemView.findViewById(R.id.progress_bar_in);
            progressBar = itemView.findViewById(R.id.progress_bar);
            title = itemView.findViewById(R.id.text);
        }


    }
}
