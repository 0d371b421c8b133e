/*
 * Lists font choices for the settings screen as radio-button rows, either typefaces or sizes,
 * chosen by the type of the first entry. Each bind marks a row checked when it matches the value
 * stored in SharedPreferences and remembers that holder. A tap unchecks every remembered holder,
 * checks the tapped row and passes its FontEntity to SettingActivity.setCustomFont. The remembered
 * holders are shared across all binds, so each one points to the last matching row bound rather
 * than to every match.
 */
package com.melvelor.shaeraneh.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvelor.shaeraneh.DataStore;
import com.melvelor.shaeraneh.Entities.FontEntity;
import com.melvelor.shaeraneh.Entities.FontSize;
import com.melvelor.shaeraneh.Entities.FontTypeface;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.activities.SettingActivity;
import com.melvelor.shaeraneh.views.TextViewWithFont;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.ArrayList;

public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.ViewHolder> {

    SettingActivity activity;
    LayoutInflater inflater;
    ArrayList<FontEntity> fonts;
    SharedPreferences pref;
    /**
     * Last holder bound that matched the stored font, last one that matched the stored size, and
     * last tapped row; the click handler unchecks all three.
     */
    ViewHolder defaultFontHolder;
    ViewHolder defaultSizeHolder;
    ViewHolder checkedHolder;

    public FontsAdapter(SettingActivity activity, ArrayList<FontEntity> fonts) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.fonts = fonts;
        pref = activity.getSharedPreferences(DataStore.PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.list_row_fonts, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only element 0 decides the kind of the whole list: typeface rows show sample text in
        // their typeface plus a title, and size rows show their title at their own size. A list
        // that mixes kinds throws ClassCastException on the cast.
        if (fonts.get(0) instanceof FontTypeface) {
            holder.text.setText(activity.getString(R.string.setting_font_sample));
            holder.text.setTypeface(((FontTypeface) fonts.get(position)).getTypeface());
            holder.title.setText(fonts.get(position).getTitle());
        } else {
            FontSize fs = (FontSize) fonts.get(position);
            holder.text.setText(fs.getTitle());
            holder.text.setTextSize(fs.getSize());
        }
        // A row is checked when its title equals the stored font name, or TextViewWithFont.Font if
        // none is stored; a reused row starts unchecked.
        holder.radiobtnImg.setImageResource(R.drawable.radiobtn_unchecked);
        if (pref.getString(DataStore.PREF_CUSTOM_FONT, TextViewWithFont.Font).equals(fonts.get(position).getTitle())) {
            holder.radiobtnImg.setImageResource(R.drawable.radiobtn_checked);
            defaultFontHolder = holder;
        }
        // Size rows are also checked when their size equals the stored size, which defaults to 16;
        // a stored 18, for example, checks only the row whose getSize() is 18.
        if (fonts.get(position) instanceof FontSize) {
            int fontSize = pref.getInt(DataStore.PREF_CUSTOM_FONT_SIZE, 16);
            FontSize fs = (FontSize) fonts.get(position);
            if (fontSize == fs.getSize()) {
                holder.radiobtnImg.setImageResource(R.drawable.radiobtn_checked);
                defaultSizeHolder = holder;
            }

        }
        Log.e("devtag", pref.getString(DataStore.PREF_CUSTOM_FONT, TextViewWithFont.Font) + " : " + fonts.get(position).getTitle());

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every remembered check is cleared before this row is marked, since those holders
                // may belong to other rows.
                if (defaultSizeHolder != null)
                    defaultSizeHolder.radiobtnImg.setImageResource(R.drawable.radiobtn_unchecked);
                if (defaultFontHolder != null)
                    defaultFontHolder.radiobtnImg.setImageResource(R.drawable.radiobtn_unchecked);
                if (checkedHolder != null)
                    checkedHolder.radiobtnImg.setImageResource(R.drawable.radiobtn_unchecked);
                holder.radiobtnImg.setImageResource(R.drawable.radiobtn_checked);
                checkedHolder = holder;
                // Saving the choice is left to the activity; this adapter only reads the
                // preferences.
                activity.setCustomFont(fonts.get(position));
            }
        };
        holder.radiobtnImg.setOnClickListener(clickListener);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public class ViewHolder extends GroupViewHolder {

        private TextView title;
        private TextView text;
        private ImageView radiobtnImg;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_title);
            text = itemView.findViewById(R.id.txt_text);
            radiobtnImg = itemView.findViewById(R.id.radiobtn);

        }
    }


}
