/*
 * Launcher screen. onCreate prepares the download folder, the ad setup and the optional update
 * prompt, then binds itself to the shared GanjoorManager. The manager reports back through
 * onPoetsListPrepared and the download callbacks. onPoetsListPrepared publishes the list in
 * DataStore, fills the three-column grid and asks for a random poem, which setupRandomPoem shows.
 * Tapping the poem card goes through an interstitial, and onShowInterstitialResult then opens
 * VerseActivity with the poem. When the screen truly finishes, onDestroy marks the app terminated
 * and empties shared objects.
 */
package com.melvelor.shaeraneh.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.melvelor.shaeraneh.DataStore;
import com.melvelor.shaeraneh.Dialogs.AutoUpdateDialog;
import com.melvelor.shaeraneh.Entities.GanjoorPoet;
import com.melvelor.shaeraneh.Entities.RandomPoem;
import com.melvelor.shaeraneh.GanjoorManager;
import com.melvelor.shaeraneh.Interfaces.RatingListener;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.Utils.Constants;
import com.melvelor.shaeraneh.Utils.Utils;
import com.melvelor.shaeraneh.adapters.PoetsAdapter;

import java.io.File;

/**
 * The launcher: the poets list with their download state, a random poem, and the sort popup.
 */
public class HomeActivity extends MyActivity {

    /**
     * Kept so the inner listeners and onStart can reach this screen as an Intent context and as
     * myActivity.
     */
    HomeActivity activity;
    GanjoorManager ganjoorManager;
    PoetsAdapter poetsAdapter;
    RecyclerView poetsRecycler;
    TextView randomVerse, randomPoet;
    RandomPoem randomPoem;
    /**
     * Created only on the AdMob path, so every lifecycle call below checks it for null.
     */
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with contentFrame's layout params but not attached, then inserted at index 0 so
        // it lies beneath any other children of the frame.
        View contentView = getLayoutInflater().inflate(R.layout.activity_home, contentFrame, false);
        contentFrame.addView(contentView, 0);
        activity = this;
        myActivity = this;
        // DataStore fields are static and can keep a true value from an earlier finished run in
        // the same process.
        DataStore.isAppTerminated = false;
        // Must be set before any poet path is asked for, because GanjoorPoet reads this folder on
        // every call. mkdirs simply returns false when the folder already exists.
        DataStore.DOWNLOAD_PATH = getFilesDir().getPath() + DataStore.APP_NAME_DIR;
        new File(DataStore.DOWNLOAD_PATH).mkdirs();

        initial_ad_object();
        check_admob_instance();
        check_appbrain_instance();
        // The update prompt appears only when the ad configuration carries an AutoUpdate block.
        if (ad != null && ad.getAutoUpdate() != null) {
            new AutoUpdateDialog(this, ad).show();
        }

        poetsRecycler = findViewById(R.id.recycler_poets);
        // Three poets per row.
        poetsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        randomVerse = findViewById(R.id.txt_random_verse);
        randomPoet = findViewById(R.id.txt_random_poet);
        CardView randomPoemCard = findViewById(R.id.card_random_poem);
        randomPoemCard.setOnClickListener(v -> {
            // the default poem from strings has no category to open
            if (randomPoem != null && randomPoem.getCategory() != null)
                show_interstitial_ad(Constants.key_ad_event_click_poem);
        });

        ganjoorManager = GanjoorManager.getInstance(this);
        // Registers this screen for the manager's list, random poem and download callbacks.
        ganjoorManager.onBind(this);
        // a manager kept from an earlier home screen has reported its list already
        if (ganjoorManager.poets != null && ganjoorManager.poets == DataStore.poets)
            onPoetsListPrepared();

        // With no configuration, or with admob on, an AdMob banner is placed. With admob off and
        // appbrain on, an AppBrain banner is placed. With both off, the slot stays empty.
        if (ad != null && !ad.isIs_google_admob()) {
            if (ad.isIs_google_appbrain())
                Utils.set_appBrain_banner(this, adLayout);
        } else {
            mAdView = new AdView(this);
            Utils.set_admob_banner(this, adLayout, ad, mAdView);
        }
        setupAppBarLayout();
    }

    @Override
    public void onPoetsListPrepared() {
        // Stored so that a later home screen's identity check in onCreate can tell this list was
        // already reported.
        DataStore.poets = ganjoorManager.poets;
        // A new adapter is built on every report, replacing any earlier one.
        poetsAdapter = new PoetsAdapter(this, ganjoorManager.poets);
        poetsRecycler.setAdapter(poetsAdapter);
        // The random poem is requested only once the list is on screen.
        ganjoorManager.prepareRandomPoem(this);
    }

    /**
     * Both the poem and its poet must be non-null. The card's click handler later reads the
     * category of the poem stored here.
     */
    public void setupRandomPoem(RandomPoem poem) {
        randomPoem = poem;
        randomVerse.setText(poem.getFirstVerse());
        // StartApp waits for this text to be non-empty before it treats the screen as ready.
        randomPoet.setText(poem.getPoet().getName());
    }

    @Override
    public void onShowInterstitialResult(String key, boolean state) {
        super.onShowInterstitialResult(key, state);
        // The state flag is not checked, so the poem opens whether or not the interstitial was
        // shown.
        if (key.equalsIgnoreCase(Constants.key_ad_event_click_poem)) {
            // The next screen's context is set in DataStore before starting it. The subcategory is
            // null when the poem's category lies directly under the poet's root, as
            // DBAdapterTest's random poem test checks.
            DataStore.currentPoet = randomPoem.getPoet();
            DataStore.currentCat = randomPoem.getCategory();
            DataStore.currentsubCat = randomPoem.getSubCategory();
            startActivity(new Intent(activity, VerseActivity.class).putExtra("poem", randomPoem));
        }
    }

    public void showSortPopup(View anchor) {
        View view = getLayoutInflater().inflate(R.layout.layout_sort_popup, null, false);
        // Focusable, so the popup takes key input such as back.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        RadioButton byName = view.findViewById(R.id.radio_sort_name);
        RadioButton byDownloaded = view.findViewById(R.id.radio_sort_downloaded);
        RadioButton byOrder = view.findViewById(R.id.radio_sort_order);
        // Falls back to sorting by priority when no mode has been stored. This read only sets the
        // checks; nothing here writes the mode.
        int sortMode = getSharedPreferences(DataStore.PREF_NAME, Context.MODE_PRIVATE).getInt(DataStore.PREF_SORT_MODE, DataStore.SORT_BY_PRIORITY);
        byName.setChecked(sortMode == DataStore.SORT_BY_NAME);
        byDownloaded.setChecked(sortMode == DataStore.SORT_BY_DOWNLOADED);
        byOrder.setChecked(sortMode == DataStore.SORT_BY_PRIORITY);
        SortPopupClickListener listener = new SortPopupClickListener(this, byName, byDownloaded, byOrder, popupWindow);
        byName.setOnClickListener(listener);
        byDownloaded.setOnClickListener(listener);
        byOrder.setOnClickListener(listener);
        popupWindow.showAsDropDown(anchor);
    }

    public void handleSortChoice(RadioButton byName, RadioButton byDownloaded, RadioButton byOrder, PopupWindow popupWindow, View clicked) {
        // Exactly one button ends up checked, because the buttons are made exclusive here by hand.
        byName.setChecked(clicked == byName);
        byDownloaded.setChecked(clicked == byDownloaded);
        byOrder.setChecked(clicked == byOrder);
        // A click on the third button, or on any other view, leaves priority order.
        int sortMode = DataStore.SORT_BY_PRIORITY;
        if (clicked == byName)
            sortMode = DataStore.SORT_BY_NAME;
        else if (clicked == byDownloaded)
            sortMode = DataStore.SORT_BY_DOWNLOADED;
        ganjoorManager.sortPoetList(sortMode, 0);
        // A full refresh is needed because a sort can move every row.
        poetsAdapter.notifyDataSetChanged();
        popupWindow.dismiss();
    }

    public void downloadPoetsDatabase(GanjoorPoet poet) {
        ganjoorManager.downloadDB(poet);
    }

    public void cancelDownload(GanjoorPoet poet) {
        ganjoorManager.cancelDownload(poet);
    }

    @Override
    public void onDownloadProgress(int poetID, int progress) {
        poetsAdapter.updateProgress(poetID, progress);
    }

    @Override
    public void onDownloadCompleted(int poetID) {
        // The special codes travel through the same progress channel, so the adapter can show done
        // or failed for that poet.
        poetsAdapter.updateProgress(poetID, poetsAdapter.PROGRESS_CODE_DOWNLOADED);
    }

    @Override
    public void onDownloadFailed(int poetID) {
        poetsAdapter.updateProgress(poetID, poetsAdapter.PROGRESS_CODE_FAILED);
    }

    @Override
    public void onBackPressed() {
        // Both outcomes of the rating prompt end with the screen finished.
        setupBack(new RatingListener() {
            @Override
            public void onSubmitRating() {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Points the shared myActivity back at this screen when it becomes visible again.
        myActivity = activity;
        // downloads report to this screen again after another one took them
        ganjoorManager.onBind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is paused and resumed along with the activity.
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
        // Releases the banner's resources.
        if (mAdView != null)
            mAdView.destroy();
        // isFinishing separates a real exit from a recreation such as rotation; only a real exit
        // resets the shared state.
        if (isFinishing()) {
            DataStore.isAppTerminated = true;
            empty_objects();
        }
    }
}
