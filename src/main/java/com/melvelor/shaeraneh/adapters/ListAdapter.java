/*
 * Backs an ArrayAdapter with a list of GanjoorPoet; getView inflates a fresh list_row_poets layout
 * on each call and returns it without setting any of its views.
 */
package com.melvelor.shaeraneh.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melvelor.shaeraneh.Entities.GanjoorPoet;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.activities.HomeActivity;

import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<GanjoorPoet> {
    HomeActivity activity;
    LayoutInflater inflater;
    ArrayList<GanjoorPoet> poets;
    int currentDownloadingId = 0;

    public ListAdapter(HomeActivity activity, ArrayList<GanjoorPoet> poets) {
        super(activity, R.layout.list_row_poets, poets);
        this.activity = activity;
        this.poets = poets;
        inflater = LayoutInflater.from(activity);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is replaced on every call, so rows are never reused.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_row_poets, parent, false);
        return convertView;
    }
}
