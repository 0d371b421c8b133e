/*
 * A ViewPager adapter that shows one page per poem. instantiateItem inflates a page and sets the
 * poem title in the font and size stored in shared preferences. It then adds the page to the
 * container and records it in viewMap under its position. destroyItem drops that entry and removes
 * the view. updateView later fills a recorded page's RecyclerView with the poem's verses, and does
 * nothing for positions that are not currently instantiated.
 */
package com.melvelor.shaeraneh.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.melvelor.shaeraneh.DataStore;
import com.melvelor.shaeraneh.Entities.GanjoorPoem;
import com.melvelor.shaeraneh.Entities.GanjoorVerse;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.activities.VerseActivity;
import com.melvelor.shaeraneh.views.TextViewWithFont;

import java.util.ArrayList;
import java.util.HashMap;

public class VersesViewPagerAdapter extends PagerAdapter {
   VerseActivity activity ;
    ArrayList<GanjoorPoem> poems ;
    /**
     * Holds only the pages that are currently instantiated, keyed by pager position, so updateView
     * can reach a live page.
     */
    HashMap<Integer , View> viewMap ;
    LayoutInflater inflater;
    SharedPreferences prefs ;

    public VersesViewPagerAdapter(VerseActivity activity, ArrayList<GanjoorPoem> poems) {
        this.activity = activity;
        this.poems = poems ;
        viewMap  = new HashMap<>() ;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = activity.getSharedPreferences(DataStore.PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return poems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        View v = inflater.inflate(R.layout.list_row_verse_viewpager, null, false);

        TextView t = v.findViewById(R.id.txt_poem_title) ;
        // The stored font name is turned into an asset path: a value "X" becomes "fonts/X.ttf",
        // and a value that already contains ".ttf" or "fonts/" keeps that part as it is.
        String Font = prefs.getString(DataStore.PREF_CUSTOM_FONT, TextViewWithFont.Font);
        if (!Font.contains(".ttf"))
            Font += ".ttf";
        if (!Font.contains("fonts/"))
            Font = "fonts/" + Font;

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), Font);
        t.setTypeface(typeface);
        t.setText(poems.get(position).getTitle());

        int defaultFontSize = prefs.getInt(DataStore.PREF_CUSTOM_FONT_SIZE, 14);
        t.setTextSize(defaultFontSize);

        container.addView(v);

        // The first view recorded for a position is kept, so a repeated instantiate without a
        // destroy does not replace the entry.
        if (!viewMap.containsKey(position))
            viewMap.put(position , v);



        return v;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (viewMap.containsKey(position))
            viewMap.remove(position) ;
        container.removeView((View) object);
    }

    public void updateView(int position){
        if (!viewMap.containsKey(position)){
            return;
        }
        RecyclerView recyclerView = viewMap.get(position).findViewById(R.id.recycler_verses) ;
        ProgressBar progressBar = viewMap.get(position).findViewById(R.id.progress_bar) ;

        TextView title = viewMap.get(position).findViewById(R.id.txt_poem_title) ;
        title.setText(poems.get(position).getTitle());

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity) ;
        recyclerView.setLayoutManager(layoutManager);

        // The verses are copied into a new list, and a null verse list gives an empty list, so the
        // adapter shows no rows.
        ArrayList<GanjoorVerse> verses = new ArrayList<>();
        if (poems.get(position).getVerses()!=null) {
            verses.addAll(poems.get(position).getVerses());
        }
        VersesAdapter versesAdapter = new VersesAdapter(activity , verses) ;
        recyclerView.setAdapter(versesAdapter);

        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

    }
}
