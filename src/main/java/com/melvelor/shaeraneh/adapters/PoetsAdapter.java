/*
 * Shows the poet list as a RecyclerView with a name and picture per row, and drives each row's
 * download look. A tap on a downloaded poet stores it in DataStore.currentPoet and opens
 * CategoryActivity; a tap on any other poet asks HomeActivity to download it and shows a spinner.
 * HomeActivity then reports progress through updateProgress by poet id, which looks up the row's
 * holder in a map filled during binding, so a poet's row must be bound before its progress
 * arrives. MyViewHolder switches each row among grey or colour, spinner and percentage-ring
 * states.
 */
package com.melvelor.shaeraneh.adapters;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvelor.shaeraneh.DataStore;
import com.melvelor.shaeraneh.Entities.GanjoorPoet;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.activities.CategoryActivity;
import com.melvelor.shaeraneh.activities.HomeActivity;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PoetsAdapter extends RecyclerView.Adapter<PoetsAdapter.MyViewHolder> {
    //progress codes
    public int PROGRESS_CODE_INSTALLING = 100, PROGRESS_CODE_DOWNLOADED = 200,PROGRESS_CODE_FAILED = 300;

    HomeActivity activity;
    ArrayList<GanjoorPoet> poets;
    LayoutInflater inflater;
    int currentDownloadingId = 0;
    /**
     * Poet id to the holder bound for that poet, filled in onBindViewHolder and read by
     * updateProgress.
     */
    HashMap<Integer,MyViewHolder> map;
    /**
     * Holder of the row that last got a progress update; set to null once that download finishes
     * or fails.
     */
    MyViewHolder currentDownloadingHolder;
    public PoetsAdapter(HomeActivity activity,ArrayList<GanjoorPoet> poets){
        this.activity = activity;
        this.poets = poets;
        map = new HashMap<>();
        inflater = LayoutInflater.from(activity);
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.list_row_poets,parent,false));

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.name.setText(poets.get(position).getName());
        // A picture already stored on the device loads from its file, otherwise from the URL; both
        // image views get the same picture, and overlayImage is the one switchNormalState fades
        // in.
        if(poets.get(position).isImageDownloaded()) {
            Picasso.with(activity).load(new File(poets.get(position).getImagePath())).placeholder(R.drawable.thumbnail).into(holder.image);
            Picasso.with(activity).load(new File(poets.get(position).getImagePath())).placeholder(R.drawable.thumbnail).into(holder.overlayImage);
        }else{
            Picasso.with(activity).load(poets.get(position).getImageUrl()).placeholder(R.drawable.thumbnail).into(holder.image);
            Picasso.with(activity).load(poets.get(position).getImageUrl()).placeholder(R.drawable.thumbnail).into(holder.overlayImage);

        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A downloaded poet opens its categories, stored in DataStore and also passed as
                // the "poet" extra.
                if(poets.get(position).isDownloaded()){
                    DataStore.currentPoet = poets.get(position);
                    activity.startActivity(new Intent(activity,CategoryActivity.class)
                            .putExtra("poet",poets.get(position)));
                }else{
                    Log.e("fsd22",""+poets.get(position).isDownloaded());
                    // The activity runs the download, and the row shows the spinner with cancel
                    // enabled until updateProgress reports.
                    activity.downloadPoetsDatabase(poets.get(position));
                    holder.switchLoadingState(true);

                }
            }
        });
        holder.progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps count only while the cancel button is showing, which is the cancellable
                // loading state; the row then goes back to grey and the activity is asked to
                // cancel.
                if(holder.cancelBtn.getVisibility()==View.VISIBLE) {
                    holder.switchNormalState(true,false);
                    activity.cancelDownload(poets.get(position));
                }
            }
        });
        // Downloaded poets appear in colour with the overlay faded in, others in greyscale.
        if(poets.get(position).isDownloaded()){
            holder.switchNormalState(false,false);
        }else{
            holder.switchNormalState(true,false);
        }


        // Only the first holder bound for an id is kept; a later bind of the same id does not
        // replace it.
        if(!map.containsKey(poets.get(position).getId())){
            map.put(poets.get(position).getId(),holder);
        }
    }
    /**
     * Maps a report to a row state. Example: 45 draws 45 on the ring, 100 shows the spinner
     * without cancel, 200 shows the poet in colour, and 300 returns it to grey.
     */
    public void updateProgress(int id,int progress){
        MyViewHolder holder = map.get(id);
        currentDownloadingHolder = holder;
        if(progress==PROGRESS_CODE_INSTALLING)
            holder.switchLoadingState(false);
        else if(progress == PROGRESS_CODE_DOWNLOADED){
            holder.switchNormalState(false,true);
            currentDownloadingHolder = null;
        }else if(progress == PROGRESS_CODE_FAILED){
            holder.switchNormalState(true,false);
            currentDownloadingHolder = null;
        }else{
            holder.switchDownloadState(progress);
        }
    }

    /**
     * Each poet id is its own view type, and RecyclerView reuses a holder only for the same type,
     * so for poets with distinct ids a holder is rebound only to its own poet, which keeps the id
     * map pointing at that poet's row.
     */
    @Override
    public int getItemViewType(int position) {
        return poets.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return poets.size();
    }

    @Override
    public long getItemId(int position) {
        return poets.get(position).getId();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        ImageView image,overlayImage,cancelBtn;
        CircularProgressBar progressBar,loading;
        RelativeLayout progressLayout;
        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_poet_name);
            image = itemView.findViewById(R.id.iv_image);
            overlayImage = itemView.findViewById(R.id._iv_image);
            progressBar = itemView.findViewById(R.id.progress_bar);
            progressLayout = itemView.findViewById(R.id.progress_layout);
            loading =itemView.findViewById(R.id.loading);
            cancelBtn = itemView.findViewById(R.id.cancel_btn);
        }

        /**
         * Loading state: spinner instead of the percentage ring. Cancel shows only when asked, and
         * the progress-layout click acts only while cancel is visible, so the installing step
         * cannot be cancelled from the row.
         */
        public void switchLoadingState(boolean isCancelEnabled){
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            if(isCancelEnabled)
                cancelBtn.setVisibility(View.VISIBLE);
            else
                cancelBtn.setVisibility(View.GONE);
        }
        /**
         * Hides the progress overlay. Grey mode puts a zero-saturation filter on image; colour
         * mode leaves image as it is and fades overlayImage in over it.
         */
        public void switchNormalState(Boolean isBlack,boolean withAnimation){
            progressLayout.setVisibility(View.GONE);
            if(isBlack) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                image.setColorFilter(filter);
            }else{
                starAnimation(overlayImage);
            }
        }
        /**
         * Percentage state: shows the determinate ring with the given value and hides the spinner.
         */
        public void switchDownloadState(int progress){
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            progressBar.setProgress(progress);
        }
    }

    /**
     * Fades the view from transparent to opaque over 1200 ms; setting alpha to 1 first keeps it
     * fully visible after the animation ends.
     */
    private void starAnimation(ImageView imageView) {
        AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
        animation1.setDuration(1200);
        imageView.setAlpha(1.0f);

        imageView.startAnimation(animation1);
    }

}
