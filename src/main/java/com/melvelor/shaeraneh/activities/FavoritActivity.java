/*
 * Lists the poems the user has marked as favourites, read from the database into the list that
 * backs the recycler. Tapping a poem stores it in a field and asks the inherited ad logic for an
 * interstitial under the click-poem key. When the result comes back for that key, the stored
 * poem's poet, category and subcategory are copied into DataStore and VerseActivity opens. Each
 * start reloads the list when DataStore.FAV_ACTIVITY_FORCE_UPDATE is set and then clears the flag.
 * An empty list shows a placeholder layout.
 */
package com.melvelor.shaeraneh.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.melvelor.shaeraneh.DataStore;
import com.melvelor.shaeraneh.Database.DBAdapter;
import com.melvelor.shaeraneh.Entities.TagedPoem;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.Utils.Constants;
import com.melvelor.shaeraneh.Utils.Utils;
import com.melvelor.shaeraneh.adapters.FavedPoemsAdapter;

import java.util.ArrayList;

public class FavoritActivity extends MyActivity {
    FavoritActivity activity;
    RecyclerView poemsRecycler;
    ArrayList<TagedPoem> poems;
    FavedPoemsAdapter poemsAdapter;
    DBAdapter db;
    ProgressBar progressBar;
    LinearLayout noTagedLayout;
    private AdView mAdView;

    /**
     * Starts as an empty TagedPoem so the field is never null; each tap replaces it before an ad
     * is requested.
     */
    private TagedPoem poem = new TagedPoem();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_favorite, null, false);
        contentFrame.addView(contentView, 0);
        activity = this;
        myActivity = this;
        poems = new ArrayList<>();
        db = new DBAdapter(activity);
        // The views and the adapter must exist before getPoems, which uses the progress bar, the
        // recycler and poemsAdapter.
        onCreateView();
        if (ad != null && !ad.isIs_google_admob()) {
            if (ad != null && ad.isIs_google_appbrain())
                Utils.set_appBrain_banner(this, adLayout);
        } else {
            // admob
            mAdView = new AdView(this);
            Utils.set_admob_banner(this, adLayout, ad, mAdView);
        }
        setupAppBarLayout();
        getPoems();
    }

    private void onCreateView() {
        poemsRecycler = findViewById(R.id.recycler_poems);
        noTagedLayout = findViewById(R.id.no_tag_layout);
        TextView txt_no_tag = findViewById(R.id.txt_no_tag);
        progressBar = findViewById(R.id.progress_bar);

        txt_no_tag.setText(Html.fromHtml(getString(R.string.no_tag)));
        setupRecycler();
    }

    private void setupRecycler() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        poemsRecycler.setLayoutManager(linearLayoutManager);
        // The tapped poem is kept in a field because the navigation happens later, in
        // onShowInterstitialResult, which receives only the event key.
        poemsAdapter = new FavedPoemsAdapter(activity, poems, tagedPoem -> {
            poem = tagedPoem;
            show_interstitial_ad(Constants.key_ad_event_click_poem);
        });
        poemsRecycler.setAdapter(poemsAdapter);
    }

    /**
     * The placeholder is shown only when the list holds zero poems. The recycler is made visible
     * either way and simply shows no rows.
     */
    private void refreshList() {
        progressBar.setVisibility(View.GONE);
        poemsRecycler.setVisibility(View.VISIBLE);
        poemsAdapter.notifyDataSetChanged();
        if (poems.size() == 0) {
            noTagedLayout.setVisibility(View.VISIBLE);
        } else {
            noTagedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowInterstitialResult(String key, boolean state) {
        super.onShowInterstitialResult(key, state);
        // Opens the poem whatever state is, so a missing ad does not block navigation. Other
        // keys are left to super.
        if (key.equalsIgnoreCase(Constants.key_ad_event_click_poem)) {
            DataStore.currentPoet = poem.getPoet();
            DataStore.currentCat = poem.getCategory();
            DataStore.currentsubCat = poem.getSubCategory();
            // The "from_fav_act" flag tells VerseActivity that it was opened from this list; the
            // DataStore fields above are set first so they are in place when it starts.
            startActivity(new Intent(activity, VerseActivity.class).putExtra("poem", poem).putExtra("from_fav_act", true));
        }
    }

    /**
     * Clearing before addAll keeps repeated reloads from adding duplicates. The query runs
     * synchronously, so the progress bar is shown and hidden again within this one call.
     */
    private void getPoems() {
        progressBar.setVisibility(View.VISIBLE);
        poemsRecycler.setVisibility(View.GONE);
        poems.clear();
        db.open();
        poems.addAll(db.getFavedPoems());
        db.close();
        refreshList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        myActivity = activity;
        // The flag is reset only after the reload, so a set flag causes exactly one refresh. If it
        // is already set when the screen is created, the list loads twice: once in onCreate and
        // once here.
        if (DataStore.FAV_ACTIVITY_FORCE_UPDATE) {
            getPoems();
            DataStore.FAV_ACTIVITY_FORCE_UPDATE = false;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null)
            mAdView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null)
            mAdView.destroy();
    }
}
