/*
 * Adapts a list of GanjoorCat entries to a Spinner, showing each entry's text both in the closed
 * field and in the dropdown rows. Both views are inflated fresh on every call, ignoring
 * convertView, and read their text from the same list handed to the ArrayAdapter base, so that
 * list and this adapter must stay in step.
 */
package com.melvelor.shaeraneh.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvelor.shaeraneh.Entities.GanjoorCat;
import com.melvelor.shaeraneh.R;

import java.util.ArrayList;

public class CategoriesSpinnerAdapter extends ArrayAdapter<GanjoorCat> {

    Activity activity;
    private final ArrayList<GanjoorCat> cats;
    LayoutInflater mInflater;

    public CategoriesSpinnerAdapter(Activity context, ArrayList<GanjoorCat> cats) {
        super(context, R.layout.spinner_dropdown, cats);
        this.activity = context;
        this.cats = cats;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The recycled view is discarded and a new row is inflated every time, so no text or state
        // from an earlier position can leak into this one.
        convertView = mInflater.inflate(R.layout.spinner_dropdown, parent, false);
        TextView textView = convertView.findViewById(R.id.title);
        textView.setText(cats.get(position).getText());
        return convertView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = mInflater.inflate(R.layout.spinner_text, viewGroup, false);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(cats.get(i).getText());
        // The closed field shows the selected category in white, while dropdown rows keep the
        // layout's own colour.
        textView.setTextColor(activity.getResources().getColor(R.color.white));
        Log.e("devtag"," adapter: getView "+cats.get(i).getText());
        return view;
    }
}
