/*
 * Runs the poem search screen. Typing in the box starts a query once the text has been still for
 * 500 ms, and the poet and category spinners narrow it through the shared FilterEntity. Results
 * are fetched from DBAdapter a page at a time into one list that the results adapter shows, and
 * reaching the bottom of the list fetches the next page while searchFlag allows it. Picking a poet
 * that is not downloaded starts its download, and the download callbacks update the spinner. A
 * clicked result opens VerseActivity only after the interstitial-ad callback returns.
 */
package com.melvelor.shaeraneh.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.melvelor.shaeraneh.DataStore;
import com.melvelor.shaeraneh.Database.DBAdapter;
import com.melvelor.shaeraneh.Entities.FilterEntity;
import com.melvelor.shaeraneh.Entities.GanjoorCat;
import com.melvelor.shaeraneh.Entities.GanjoorPoet;
import com.melvelor.shaeraneh.Entities.SearchHistory;
import com.melvelor.shaeraneh.Entities.SearchResult;
import com.melvelor.shaeraneh.GanjoorDownloader;
import com.melvelor.shaeraneh.GanjoorManager;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.Utils.Constants;
import com.melvelor.shaeraneh.Utils.Utils;
import com.melvelor.shaeraneh.adapters.CategoriesSpinnerAdapter;
import com.melvelor.shaeraneh.adapters.PoetsSpinnerAdapter;
import com.melvelor.shaeraneh.adapters.SearchHistoryAdapter;
import com.melvelor.shaeraneh.adapters.SearchResultAdapter;
import com.melvelor.shaeraneh.views.TextViewWithFont;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Gets ad, adLayout, show_interstitial_ad and the download and interstitial callbacks it overrides
 * from MyActivity.
 */
public class SearchActivity extends MyActivity {

    LinearLayout noSearchedLayout;
    RelativeLayout mainLayout;
    RecyclerView resultsRecycler, searchHistoryRecycler;
    ArrayList<GanjoorCat> categories;
    ArrayList<GanjoorPoet> downloadQueue;
    EditText searchBox;
    ImageView expandArrow;
    ExpandableLayout filtersExpandableLayout;
    TextView searchTitle;
    RelativeLayout searchLayout, searchNoResultLayout,layoutCategoriesSpinner;
    ProgressBar categoriesProgressbar;
    Spinner poetsSpinner,categoriesSpinner;

    GanjoorManager ganjoorManager;
    DBAdapter db;
    ArrayList<GanjoorPoet> poets;
    ArrayList<SearchResult> searchResults;
    /**
     * The query whose results are in searchResults. An empty string means nothing has been
     * searched yet, so filter changes then skip searching.
     */
    String searchText = "";
    CategoriesSpinnerAdapter catsSpinnerAdapter;
    ArrayList<SearchHistory> searchHistory;
    /**
     * Holds the poets and categories passed to db.search. The poet listener clears it on every
     * selection, and the category code refills cats.
     */
    FilterEntity filter;
    /**
     * Comes from the "poet" intent extra, so it can be null. It stays null while "all poets" is
     * selected.
     */
    GanjoorPoet selectedPoet;
    SearchActivity activity;
    MyActivity myActivity;
    private Timer timer;
    private boolean isTyping = false;
    /**
     * True while more pages may exist. It is set back to true before each new query or filter
     * change, and doSearch sets it to false when a page comes back with fewer than 10 rows.
     */
    boolean searchFlag = true;
    GanjoorDownloader downloaderManager;
    SearchResultAdapter resultAdapter;
    SearchHistoryAdapter searchHistoryAdapter;
    PoetsSpinnerAdapter poetsSpinnerAdapter;
    int selectedPoetIndex;
    // adMob
    private AdView mAdView;

    /**
     * The lists and filter are created before onCreateView because the spinner setup fills them,
     * and selectedPoet is read first so setupPoetsSpinner can preselect it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend behind the status and navigation bars.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_search);
        activity = this;
        myActivity = this;
        db = new DBAdapter(activity);
        ganjoorManager = GanjoorManager.getInstance(activity);
        poets = new ArrayList<>();
        searchResults = new ArrayList<>();
        categories = new ArrayList<>();
        filter = new FilterEntity();
        downloadQueue = new ArrayList<>();
        selectedPoet = (GanjoorPoet) getIntent().getSerializableExtra("poet");
        onCreateView();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void onCreateView() {
        mainLayout = findViewById(R.id.main_layout);
        LinearLayout filtersLayout = findViewById(R.id.layout_filters);
        resultsRecycler = findViewById(R.id.recycler_results);
        searchHistoryRecycler = findViewById(R.id.recycler_search_history);
        searchBox = findViewById(R.id.edt_search);
        expandArrow = findViewById(R.id.img_arrow);
        filtersExpandableLayout = findViewById(R.id.layout_expandable);
        searchTitle = findViewById(R.id.search_title);
        searchLayout = findViewById(R.id.search_layout);
        searchNoResultLayout = findViewById(R.id.no_result_layout);

        ImageView backBtn = findViewById(R.id.btn_back);

        categoriesProgressbar = findViewById(R.id.spinner_categories_progressbar);
        poetsSpinner = findViewById(R.id.spinner_poets);
        categoriesSpinner = findViewById(R.id.spinner_categories);

        noSearchedLayout = findViewById(R.id.no_searched_layout);
        layoutCategoriesSpinner = findViewById(R.id.layout_spinner_categories);

        Typeface typeface = Typeface.createFromAsset(getAssets(), TextViewWithFont.Font);
        searchBox.setTypeface(typeface);
        searchBox.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Each keystroke cancels the pending timer and schedules a new one. When "abcd" is
            // typed quickly, only the task for "abcd" reaches the query.
            public void onTextChanged(final CharSequence s, int start,
                                      int before, int count) {

                if (!isTyping) {
                    isTyping = true;
                }
                if (timer != null) {
                    timer.cancel(); // Don't start another task if the user not ready to finish typing
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        isTyping = false;
                        // The pause is timed on the Timer thread; the query then runs on the UI
                        // thread, the only one that changes the list the results adapter shows.
                        // Queries of up to two characters are ignored, and so is the text that is
                        // already the current search.
                        runOnUiThread(() -> {
                            if (s.length() > 2 && !s.toString().equals(searchText)) {
                                searchFlag = true;
                                // The page passed to db.search is searchResults.size() / 10, so
                                // clearing the list makes the new query start from page 0.
                                searchResults.clear();
                                search(s.toString(), false);
                            }
                        });
                    }
                }, 500);
            }
        });

        filtersLayout.setOnClickListener((View view) -> {
            filtersExpandableLayout.toggle();
            animateArrow();
        });

        backBtn.setOnClickListener(view -> activity.finish());
        setupRecycler();
        setupSearchHistoryRecycler();
        setupPoetsSpinner();
        setupCategoriesSpinner();

        // If ad is null or uses AdMob, the else branch builds an AdMob banner and keeps mAdView
        // for the lifecycle calls. Otherwise an AppBrain banner is shown only when that flag is
        // set.
        if (ad != null && !ad.isIs_google_admob()) {
            if (ad != null && ad.isIs_google_appbrain()) {
                Utils.set_appBrain_banner(this, adLayout);
            }
        } else {
            mAdView = new AdView(this);
            Utils.set_admob_banner(this, adLayout, ad, mAdView);
        }

    }

    /**
     * Chooses the arrow image from isExpanded(), read right after the click listener's toggle():
     * the collapse icon when expanded, the expand icon otherwise.
     */
    private void animateArrow() {
        Animation rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.android_rotate_180_animation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        if (filtersExpandableLayout.isExpanded())
            expandArrow.setImageResource(R.drawable.arrow_collapse_white);
        else
            expandArrow.setImageResource(R.drawable.arrow_expand_white);
    }

    /**
     * The adapter holds the same searchResults list, so clear, addAll and notifyDataSetChanged
     * change what it shows. A click stores the result in sr, copies its poet and categories into
     * DataStore, and asks for an interstitial. The verse opens in onShowInterstitialResult.
     */
    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        resultsRecycler.setLayoutManager(layoutManager);
        resultAdapter = new SearchResultAdapter(activity, searchResults, db,sr -> {
            this.sr = sr;
            DataStore.currentPoet = this.sr.getPoet();
            DataStore.currentCat = this.sr.getCategory();
            DataStore.currentsubCat = this.sr.getSubCategory();
          show_interstitial_ad(Constants.key_ad_event_click_poem);
        });
        resultsRecycler.setAdapter(resultAdapter);


        resultsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When canScrollVertically(1) is false the list cannot scroll further down. The
                // next page of the current query is then fetched on the UI thread, and only while
                // searchFlag is still true.
                if (!recyclerView.canScrollVertically(1)) { // bottom reached
                    if (searchFlag)
                        search(searchText, false);
                }
            }
        });
    }
    /**
     * For the click-poem tag it opens VerseActivity with the poem of the result saved in sr,
     * whatever value state has.
     */
    @Override
    public void onShowInterstitialResult(String tag, boolean state) {
        super.onShowInterstitialResult(tag, state);
        if (tag.equalsIgnoreCase(Constants.key_ad_event_click_poem)) {
                activity.startActivity(new Intent(activity, VerseActivity.class).putExtra("poem", sr.getPoem()));
        }
    }
    /**
     * Loads the history once. With no entries, the "nothing searched" layout is shown in place of
     * the list.
     */
    private void setupSearchHistoryRecycler() {
        db.open();
        searchHistory = db.getSearchHistory();
        db.close();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        searchHistoryRecycler.setLayoutManager(layoutManager);
        searchHistoryAdapter = new SearchHistoryAdapter(activity, searchHistory);
        searchHistoryRecycler.setAdapter(searchHistoryAdapter);

        if (searchHistory.size() == 0)
            noSearchedLayout.setVisibility(View.VISIBLE);
        else
            noSearchedLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the results and passes the current query to the adapter. It only ever shows the
     * no-result layout; switchLayoutToSearchMode hides it again at the start of each search.
     */
    private void refreshList() {
        noSearchedLayout.setVisibility(View.GONE);
        resultsRecycler.setVisibility(View.VISIBLE);
        resultAdapter.searchedText = searchText;
          resultAdapter.notifyDataSetChanged();
        if (searchResults.size() == 0)
            searchNoResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the manager's poets, loading them first if needed, and sorts them by download state.
     * It then inserts an "all poets" entry at index 0, so spinner position i is poets.get(i) and 0
     * means no poet filter.
     */
    private void setupPoetsSpinner() {

        if (ganjoorManager.poets == null)
            ganjoorManager.loadPoets();
        poets.addAll(ganjoorManager.poets);

        ganjoorManager.sortPoetList(poets, DataStore.SORT_BY_DOWNLOADED, 0);

        GanjoorPoet p = new GanjoorPoet();
        p.setName(getString(R.string.all_poets));
        poets.add(0, p);

        poetsSpinnerAdapter = new PoetsSpinnerAdapter(activity, poets);
        poetsSpinner.setAdapter(poetsSpinnerAdapter);

        poetsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Each selection rebuilds the filter and restarts paging from an empty result
                // list.
                filter.clear();
                searchFlag = true;
                searchResults.clear();
                if (i == 0) { // all poets
                    selectedPoet = null;
                    layoutCategoriesSpinner.setVisibility(View.GONE);
                } else {
                    selectedPoet = poets.get(i);
                    // For a downloaded poet, the poet is added to the filter and
                    // setupCategoriesSpinner adds its categories. An existing query is then run
                    // again on a worker thread with the new filter.
                    if (selectedPoet.isDownloaded()) {
                        filter.poets.add(selectedPoet);
                        setupCategoriesSpinner();
                        layoutCategoriesSpinner.setVisibility(View.VISIBLE);
                        if (!searchText.equals(""))
                            search(searchText, true);
                    } else {
                        // An undownloaded poet leaves the filter empty and runs no search.
                        // Progress and completion come back through the onDownload* callbacks
                        // below.
                        ganjoorManager.onBind(activity);
                        ganjoorManager.downloadDB(selectedPoet);
                        poetsSpinnerAdapter.downloadStarted(selectedPoet);
                        layoutCategoriesSpinner.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // try to select previous filter
        if (selectedPoet != null) {
            // The extra may be a copy of the poet, so its entry in this spinner's own list, which
            // has "all poets" at index 0, is found by id.
            for (GanjoorPoet poet : poets)
                if (poet.getId() == selectedPoet.getId())
                    poetsSpinner.setSelection(poets.indexOf(poet));
            // Opens the filter panel so the preselected poet can be seen.
            filtersExpandableLayout.expand();
        }
    }

    /**
     * Loads the sub-categories of the poet's category and adds all of them to filter.cats. With no
     * poet the list is emptied instead. The layout is made visible at the end either way, and the
     * poet listener hides it again for "all poets".
     */
    private void setupCategoriesSpinner() {
        if (selectedPoet!=null)
        {
            db.open();
            categories = db.getSubCats(selectedPoet.getCatId());
            filter.cats.addAll(categories);
            db.close();
        }
        else
            categories.clear();

        // The "all categories" entry is added only when there are at least two categories. With
        // three sub-categories the list has four entries, and position 2 selects the second
        // sub-category. With a single category, position 0 is that category and the filter keeps
        // it.
        if (categories.size()>1) { // add "all categories" item
            GanjoorCat cat = new GanjoorCat();
            cat.setText(getString(R.string.all_categories));

            categories.add(0,cat);
        }

        catsSpinnerAdapter = new CategoriesSpinnerAdapter(activity, categories);
        categoriesSpinner.setAdapter(catsSpinnerAdapter);

        categoriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                searchFlag = true;
                searchResults.clear();
                // Any index but 0 narrows the filter to the one chosen category. Index 0 with more
                // than one category is "all categories": it puts the poet's categories back.
                if (i>0) {
                    GanjoorCat selectedCat = categories.get(i);
                    filter.cats.clear();
                    filter.cats.add(selectedCat);

                } else if (categories.size()>1) {
                    filter.cats.clear();
                    // Starts at 1 to leave out the "all categories" placeholder at index 0.
                    filter.cats.addAll(categories.subList(1, categories.size()));
                }
                if (!searchText.equals(""))
                    search(searchText,true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        layoutCategoriesSpinner.setVisibility(View.VISIBLE);


    }

    /**
     * Puts the query into the title by replacing "@" in the string resource, and hides the history
     * and no-result views while the search runs.
     */
    private void switchLayoutToSearchMode() {
        searchTitle.setText(getString(R.string.search_title).replace("@", searchText));
        searchLayout.setVisibility(View.VISIBLE);
        searchNoResultLayout.setVisibility(View.GONE);
        searchHistoryRecycler.setVisibility(View.GONE);
    }

    private void switchLayoutToNormalMode() {
        searchLayout.setVisibility(View.GONE);
        searchNoResultLayout.setVisibility(View.GONE);
    }

    /**
     * The result clicked last. It starts as an empty SearchResult and is read when the
     * interstitial callback opens the verse.
     */
    private SearchResult sr = new SearchResult();

    /**
     * Called with true by the spinner listeners, which also puts the query into the search box,
     * and with false by the debounce task and the scroll listener, which already run on the UI
     * thread.
     */
    public void search(String text, boolean runOnNewThread) {
        // searchText is set before doSearch compares against it, on whatever thread that runs.
        // It already equals text when setText fires the watcher, so the watcher's equality check
        // skips a second search.
        searchText = text;
        runOnUiThread(() -> {
            switchLayoutToSearchMode();
            if (runOnNewThread)
                searchBox.setText(text);
        });

        if (runOnNewThread) {
            Thread thread = new Thread(() -> {
                doSearch(text);
            });
            thread.start();
        } else
            doSearch(text);
    }

    /**
     * The page number is the count of results already loaded divided by ten: with 20 rows loaded,
     * page 2 is requested. Results whose query no longer matches searchText are dropped.
     */
    private void doSearch(String text) {
        db.open();
        ArrayList<SearchResult> _results = db.search(text, searchResults.size() / 10, filter);
        if (text.equals(searchText)) // to be sure that result is for this search
        {
            // For example, a page of 7 rows sets searchFlag to false, so reaching the bottom again
            // fetches nothing more.
            if (_results.size() < 10) // end of result
                searchFlag = false;

            // The results are added on the UI thread: at once when this runs there, else just
            // before the handler's refresh. A query is kept in the history when it found something.
            runOnUiThread(() -> searchResults.addAll(_results));
            if (_results.size() > 0)
                db.addToSearchHistory(searchText);
            // The list is refreshed through the handler rather than directly, because this method
            // may run on a worker thread.
            searchdHandler.sendEmptyMessage(1);
        }
        db.close();
    }

    /**
     * Made with the no-argument Handler constructor while the activity is being built, so it runs
     * on the main thread's looper. The message value 1 is not read.
     */
    private Handler searchdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switchLayoutToNormalMode();
            refreshList();
        }
    };


    /**
     * Removes the row from the list at its position and from the database by id, so index must be
     * valid for searchHistory.
     */
    public void deleteHistory(int id, int index) {
        searchHistory.remove(index);
        searchHistoryAdapter.notifyDataSetChanged();
        db.open();
        db.removeFromSearchHistory(id);
        db.close();

    }

    /**
     * Passes the percentage straight to the poets spinner's progress display.
     */
    @Override
    public void onDownloadProgress(int id, int progress) {
        super.onDownloadProgress(id, progress);
        poetsSpinnerAdapter.updateProgress(progress);
    }

    @Override
    public void onDownloadCompleted(int id) {
        // selectedPoet is the poet whose download the spinner listener started, unless the user
        // has chosen another entry meanwhile.
        super.onDownloadCompleted(id);
        poetsSpinnerAdapter.downloadFinished();
        if (selectedPoet == null || selectedPoet.getId() != id)
            return;
        // Marks the poet downloaded, builds its category spinner, which also fills filter.cats,
        // and then moves the poet within the list.
        selectedPoet.setDownloaded(true);
        setupCategoriesSpinner();
        updatePoetsList();
    }

    @Override
    public void onDownloadFailed(int id) {
        super.onDownloadFailed(id);
        // A failure goes to the spinner adapter through the same updateProgress call that progress
        // uses.
        poetsSpinnerAdapter.updateProgress(200);
    }

    @Override
    public void onRequestProgress(int progress) {
        super.onRequestProgress(progress);
        poetsSpinnerAdapter.updateProgress(progress);
    }

    /**
     * The manager's list has no "all poets" entry, so index minus one is tried there and the id
     * check confirms it before setting the flag. The loop looks only at positions 1 to size-2 for
     * the first undownloaded poet. With [all, A, B, C*, S] and S just downloaded, the first
     * undownloaded poet is C at 3; S is removed and inserted at 3 and that position is selected.
     */
    private void updatePoetsList() {
        if (ganjoorManager.poets.get(poets.indexOf(selectedPoet) - 1).getId() == selectedPoet.getId())
            ganjoorManager.poets.get(poets.indexOf(selectedPoet) - 1).setDownloaded(true);
        int lastDownloadedIndex = -1;
        for (GanjoorPoet p : poets.subList(1, poets.size() - 1)) {
            if (!p.isDownloaded()) {
                lastDownloadedIndex = poets.indexOf(p);
                break;
            }
        }
        if (lastDownloadedIndex > 0) {
            poets.remove(selectedPoet);
            poets.add(lastDownloadedIndex, selectedPoet);
            // If the position changes, the poets listener runs again and now takes the
            // downloaded-poet path.
            poetsSpinner.setSelection(lastDownloadedIndex);
            poetsSpinnerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAdView is set only when the AdMob banner is built, so with the AppBrain banner or none
        // these calls are skipped.
        if (mAdView != null) mAdView.destroy();
    }

    /**
     * Called when returning to the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) mAdView.resume();
    }

    /**
     * Called when leaving the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) mAdView.pause();
    }


}
