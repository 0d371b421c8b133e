/*
 * Lists the poems of the category passed in the "cat" extra, read from the database during
 * onCreate. A tap on a poem stores it in DataStore.currentPoem and requests an interstitial. Once
 * the ad result arrives, VerseActivity opens with that poem, whether or not an ad was shown. It
 * also places an AdMob or AppBrain banner and forwards lifecycle events to the AdMob view.
 */
package com.melvelor.shaeraneh.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.melvelor.shaeraneh.DataStore;
import com.melvelor.shaeraneh.Database.DBAdapter;
import com.melvelor.shaeraneh.Entities.GanjoorCat;
import com.melvelor.shaeraneh.Entities.GanjoorPoem;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.Utils.Constants;
import com.melvelor.shaeraneh.Utils.Utils;
import com.melvelor.shaeraneh.adapters.PoemsAdapter;

import java.util.ArrayList;

public class PoemActivity extends MyActivity {
    PoemActivity activity;
    PoemsAdapter poemsAdapter;
    ProgressBar progressBar;
    ArrayList<GanjoorPoem> poems;
    RecyclerView poemsRecycler;
    private DBAdapter db;
    GanjoorCat cat;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // myActivity must point here before super.onCreate, because the base listeners and
        // setupAppBarLayout read it.
        this.activity = this;
        MyActivity.myActivity = this;
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View childLayout = inflater.inflate(R.layout.activity_poem, null, false);
        // Index 0 puts the poem layout beneath any views already in the shared frame.
        contentFrame.addView(childLayout, 0);
        db = new DBAdapter(activity);
        poems = new ArrayList<>();
        cat = (GanjoorCat) getIntent().getSerializableExtra("cat");
        Log.e("devlog","poem : "+cat.getText());
        // Loads before the recycler is built in onCreateView, because getPoems replaces the list
        // object the adapter receives.
        getPoems();

        // Settings that are missing or have the AdMob flag set give an AdMob banner. Settings with
        // only the AppBrain flag give an AppBrain banner. Otherwise there is no banner and mAdView
        // stays null, so the lifecycle methods skip it.
        if(ad==null||ad.isIs_google_admob()){
            mAdView = new AdView(this);
            Utils.set_admob_banner(this, adLayout, ad, mAdView);
        }else if(ad!=null&&ad.isIs_google_appbrain()){
            Utils.set_appBrain_banner(this,adLayout);
        }
        setupAppBarLayout();
        onCreateView();
    }

    private void onCreateView() {
        try {
            TextView title = findViewById(R.id.title);
            poemsRecycler = findViewById(R.id.recycler_poems);
            progressBar = findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.GONE);
            // With a subcategory selected, the action bar shows it and the title shows the parent
            // category. Otherwise the action bar shows the poet's name. Any exception here is
            // printed and the screen stays without the list.
            if(DataStore.currentsubCat!=null) {
                title.setText(DataStore.currentCat.getText());
                actionBarTitle.setText(DataStore.currentsubCat.getText());
            }else if(DataStore.currentCat!=null) {
                actionBarTitle.setText(DataStore.currentPoet.getName());
                title.setText(DataStore.currentCat.getText());
            }
            setupRecycler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupRecycler() {
        LinearLayoutManager poemLayoutManager = new LinearLayoutManager(activity);
        poemsRecycler.setLayoutManager(poemLayoutManager);
        poemsAdapter = new PoemsAdapter(activity, poems, poem -> {
            DataStore.currentPoem = poem;
            // Navigation is deferred to onShowInterstitialResult so the ad can show first.
            show_interstitial_ad(Constants.key_ad_event_click_poem);
        } );
        poemsRecycler.setAdapter(poemsAdapter);
    }


    private void setupSlidingPanelLayout() {
        slidingUpPanelLayout = findViewById(R.id.sliding_up_layout);
        slidingUpPanelLayout.setScrollableView(poemsRecycler);

    }

    @Override
    public void onShowInterstitialResult(String key, boolean state) {
        super.onShowInterstitialResult(key, state);
        // Any result for this key opens the verse screen, so a failed or missing ad does not block
        // navigation. Other keys fall through to the base no-op.
        if (key.equalsIgnoreCase(Constants.key_ad_event_click_poem)) {
            startActivity(new Intent(activity, VerseActivity.class).putExtra("poem",DataStore.currentPoem));
        }
    }

    private void getPoems() {
        // The database is opened only for this read and closed right after it.
        db.open();
        poems = db.getPoems(cat.getId(),true);
        Log.e("devlog", poems.size()+" ");
        db.close();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores myActivity when this screen returns to the front, so the shared listeners act
        // on it again.
        MyActivity.myActivity = this.activity;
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
        // Resumes, pauses and destroys follow this activity's lifecycle, and only when an AdMob
        // banner was created.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

}
