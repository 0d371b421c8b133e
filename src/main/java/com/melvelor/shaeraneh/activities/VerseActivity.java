/*
 * Shows poems one at a time in a swipeable pager whose list grows from the database as the reader
 * reaches either end. Neighbouring "next" poems are inserted at index 0 and "previous" ones are
 * appended. Every page change ends in showPoem, which rebuilds the clickable path, extends the
 * list through prepareRelPoems, then reads the verses on a worker thread and hands back to
 * versesPreparedHandler. That handler may then replay a page asked for in the meantime. Swipes
 * pass through a read counter that can detour through an interstitial ad, whose callback then
 * calls showPoem. Poet, category and sub-category come from shared DataStore fields.
 */
package com.melvelor.shaeraneh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.captain_miao.optroundcardview.OptRoundCardView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.melvelor.shaeraneh.DataStore;
import com.melvelor.shaeraneh.Database.DBAdapter;
import com.melvelor.shaeraneh.Entities.GanjoorPoem;
import com.melvelor.shaeraneh.Entities.GanjoorVerse;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.Utils.Constants;
import com.melvelor.shaeraneh.Utils.Utils;
import com.melvelor.shaeraneh.adapters.VersesViewPagerAdapter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class VerseActivity extends MyActivity {

    /**
     * Pager index of currentPoem. prepareRelPoems raises it when a poem is inserted in front, and
     * onPageSelected ignores a selection equal to it.
     */
    int currentIndex = 0;
    TextView poemsName;
    TextView path;
    TextView poetsName;
    TextView txtNextPoem;
    TextView txtPrevPoem;
    ViewPager poemsViewpager;
    ImageView poetImage;
    /**
     * Next poems sit at lower indexes and previous ones at higher indexes, so index 0 and the last
     * index are the edges that get extended.
     */
    ArrayList<GanjoorPoem> poems;
    VersesViewPagerAdapter poemsAdapter;
    LinearLayout nextPoemLayout;
    LinearLayout prevPoemLayout;
    LinearLayout pathLayout;
    public GanjoorPoem nextPoem;
    public GanjoorPoem prevPoem;
    GanjoorPoem currentPoem;
    DBAdapter db;
    VerseActivity activity;
    AppBarLayout appBarLayout;
    OptRoundCardView cardView;
    boolean fromFavActivity;
    /**
     * Page last picked by a swipe, kept so that onShowInterstitialResult can show it once the
     * reading ad has finished.
     */
    private int position;
    /**
     * Created only on the AdMob branch of onCreate, which is why the lifecycle methods check it
     * for null.
     */
    private AdView mAdView;


    /**
     * False while verses are being loaded on the worker thread; showPoem then only keeps the page
     * in pendingIndex, and the handler shows it once the load is over.
     */
    boolean loadFlag = true;
    /**
     * -1 means no page is waiting.
     */
    int pendingIndex = -1;

    /**
     * Built with the default constructor while the activity is created, so handleMessage runs on
     * the main thread after the worker posts. It redraws the page, ends the load and replays the
     * last request kept in pendingIndex.
     */
    Handler versesPreparedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            poemsAdapter.updateView(currentIndex);
            loadFlag = true;
            if (pendingIndex != -1) {
                int index = pendingIndex;
                // Cleared before showPoem runs so the same page is not replayed after the next
                // load.
                pendingIndex = -1;
                showPoem(index);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_verse, null, false);
        contentFrame.addView(contentView, 0);

        position = 0;
        activity = this;
        myActivity = this;
        db = new DBAdapter(activity);
        poems = new ArrayList<>();
        // get poem from extra
        fromFavActivity = getIntent().getBooleanExtra("from_fav_act", false);
        // The poem from the "poem" extra seeds the list as its only entry; showPoem adds its
        // neighbours.
        currentPoem = (GanjoorPoem) getIntent().getSerializableExtra("poem");
        poems.add(currentPoem);

        // AppBrain banner only when a config exists, is not AdMob and is AppBrain. A missing
        // config or an AdMob one takes the AdMob branch, which alone creates mAdView.
        if ((ad != null) && (!ad.isIs_google_admob())) {
            if ((ad != null) && (ad.isIs_google_appbrain())) {
                Utils.set_appBrain_banner(this, adLayout);
            }
        } else {
            mAdView = new AdView(this);
            Utils.set_admob_banner(this, adLayout, ad, mAdView);
        }

        setupAppBarLayout();
        onCreateView();

    }

    private void onCreateView() {
        poemsViewpager = findViewById(R.id.viewpager_poems);
        actionBarTitle.setVisibility(View.GONE);
        nextPoemLayout = findViewById(R.id.layout_next);
        prevPoemLayout = findViewById(R.id.layout_prev);
        txtNextPoem = findViewById(R.id.txt_next);
        txtPrevPoem = findViewById(R.id.txt_prev);
        poetsName = findViewById(R.id.txt_poet_name);
        poetImage = findViewById(R.id.image);
        path = findViewById(R.id.txt_path);

        try {
            if (currentPoem.isFaved()) {
                tagBtn.setImageResource(R.drawable.ico_tag_on);
            } else {
                tagBtn.setImageResource(R.drawable.ico_tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tagBtn.setOnClickListener(view -> {
            if (currentPoem.isFaved()) {
                currentPoem.setFaved(false);
                tagBtn.setImageResource(R.drawable.ico_tag);
            } else {
                currentPoem.setFaved(true);
                tagBtn.setImageResource(R.drawable.ico_tag_on);
            }

            // The timestamp is stored on every toggle, whether the poem is turned on or off.
            currentPoem.setFavePriority(Calendar.getInstance().getTimeInMillis());
            db.open();
            db.updatePoemFave(currentPoem);
            db.close();

            // reload favourites when opened from the favourites screen
            if (fromFavActivity) {
                DataStore.FAV_ACTIVITY_FORCE_UPDATE = true;
            }
        });
        try {
            // Loads from the local file once the poet image has been downloaded, otherwise from
            // its URL.
            if (DataStore.currentPoet.isImageDownloaded()) {
                Picasso.with(activity).load(new File(DataStore.currentPoet.getImagePath())).into(poetImage);
            } else {
                Picasso.with(activity).load(DataStore.currentPoet.getImageUrl()).into(poetImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The sub-category name wins over the category name when both are set.
            if (DataStore.currentsubCat != null) {
                poetsName.setText(DataStore.currentsubCat.getText());
            } else if (DataStore.currentCat != null) {
                poetsName.setText(DataStore.currentCat.getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The next poem is one index lower and the previous one is one index higher, matching the
        // order prepareRelPoems builds.
        nextPoemLayout.setOnClickListener(view -> poemsViewpager.setCurrentItem(poems.indexOf(currentPoem) - 1, true));

        prevPoemLayout.setOnClickListener(view -> poemsViewpager.setCurrentItem(poems.indexOf(currentPoem) + 1, true));

        shareBtn.setOnClickListener(view -> show_interstitial_ad(Constants.key_ad_event_click_share_poem));

        setupPoemsViewpager();
    }


    @Override
    protected void onStart() {
        super.onStart();
        myActivity = activity;
    }

    @Override
    public void onShowInterstitialResult(String actionName, boolean state) {
        super.onShowInterstitialResult(actionName, state);
        // Both ad actions arrive here whether or not an ad was shown, so sharing and page display
        // wait for this callback.
        if (actionName.equalsIgnoreCase(Constants.key_ad_event_click_share_poem)) {
            share(currentPoem);
        } else if (actionName.equalsIgnoreCase(Constants.key_ad_event_poem_reading)) {
            // An ad that closed resets the reading counter to 0; when none was shown, 10 is stored,
            // so the next page change already reaches the threshold again.
            int count = 0;
            if (state) {
                count = 0;
            } else {
                count = 10;
            }
            shared.set_int_value(Constants.key_ad_event_poem_reading, count);
            // Shows the page saved by onPageSelected before the ad detour.
            showPoem(position);
        }

    }

    /**
     * Builds the poet name, the title, each verse on its own line, then share_content followed by
     * the package name, and sends it as plain text through a chooser. The verses are the ones
     * showPoem's worker read from the database.
     */
    public void share(GanjoorPoem poem) {

        StringBuilder content = new StringBuilder();

        content.append(DataStore.currentPoet.getName()).append("\n\n");
        content.append(poem.getTitle()).append("\n\n");

        for (GanjoorVerse verse : poem.getVerses()) {
            content.append(verse.getText()).append("\n");
        }
        content.append(getString(R.string.share_content) + getPackageName());

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, content.toString());
        startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    private void setupPoemsViewpager() {
        poemsAdapter = new VersesViewPagerAdapter(activity, poems);
        poemsViewpager.setAdapter(poemsAdapter);
        poemsViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int _position) {

                // Skips the page already current, including the selection caused by showPoem's own
                // setCurrentItem after it has updated currentIndex.
                if (currentIndex == _position) {
                    return;
                }
                position = _position;

                // count poems read and show an interstitial every tenth one
                int count = shared.get_int_value(Constants.key_ad_event_poem_reading);
                count++;

                // Example: a stored 9 becomes 10, so the ad is requested, nothing is saved here
                // and the page waits for onShowInterstitialResult. A stored 3 becomes 4, which is
                // saved, and the page is shown at once.
                if (count >= 10) {
                    show_interstitial_ad(Constants.key_ad_event_poem_reading);
                    return;
                } else {
                    shared.set_int_value(Constants.key_ad_event_poem_reading, count);
                    showPoem(position);
                }

            }
        });
        // Queued on the main thread, so the first showPoem runs after the current setup work has
        // finished.
        poemsViewpager.post(() -> showPoem(currentIndex));
    }

    /**
     * Produces "poet> category> sub-category> title" and skips null parts; makeTagLinks relies on
     * this "> " separator.
     */
    private String getPathToCurrentPoem() {

        StringBuilder output = new StringBuilder();

        if (DataStore.currentPoet != null) {
            output.append(DataStore.currentPoet.getName()).append("> ");
        }
        if (DataStore.currentCat != null) {
            output.append(DataStore.currentCat.getText()).append("> ");
        }
        if (DataStore.currentsubCat != null) {
            output.append(DataStore.currentsubCat.getText()).append("> ");
        }
        if (currentPoem != null) {
            output.append(currentPoem.getTitle());
        }

        return output.toString();
    }

    private SpannableString makeTagLinks(String text, TextView tv) {

        if (text == null || tv == null) {
            return null;
        }

        SpannableString ss = new SpannableString(text);

        // Example: "A> Bc> D" gives spans 0–1, 3–5 and 7–8, because pos moves on by each trimmed
        // length plus 2.
        int pos = 0;
        List<String> items = Arrays.asList(text.split(">"));
        for (String item : items) {
            item = item.trim();
            int len = item.length();
            // True only for a non-empty trimmed piece, so blank pieces get no span.
            if (pos < pos + len) {
                ss.setSpan(new MyClickableSpan(item), pos, pos + len, 0);
            }
            // skip the "> " separator
            pos += len + 2;
        }
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(ss, TextView.BufferType.SPANNABLE);
        tv.setGravity(Gravity.CENTER_VERTICAL);

        return ss;
    }

    /**
     * Compares the tag with the poet, category and sub-category in that order, and the first match
     * wins. A category with a sub-category set opens the poet's CategoryActivity; without one it
     * opens PoemActivity for the category. The poem title matches nothing and returns without
     * navigating.
     */
    private void tagClick(String tag) {
        Intent intent;
        if (DataStore.currentPoet.getName().equals(tag)) {
            intent = new Intent(activity, CategoryActivity.class).putExtra("poet", DataStore.currentPoet);
        } else if (DataStore.currentCat != null && DataStore.currentCat.getText().equals(tag)) {
            if (DataStore.currentsubCat == null) {
                intent = new Intent(activity, PoemActivity.class).putExtra("cat", DataStore.currentCat);
            } else {
                intent = new Intent(activity, CategoryActivity.class).putExtra("poet", DataStore.currentPoet);
            }
        } else if (DataStore.currentsubCat != null && DataStore.currentsubCat.getText().equals(tag)) {
            intent = new Intent(activity, PoemActivity.class).putExtra("cat", DataStore.currentsubCat);
        } else {
            return;
        }
        // Brings an existing instance of the target activity forward instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private class MyClickableSpan extends ClickableSpan {

        private final String mText;

        private MyClickableSpan(String text) {
            mText = text;
        }

        @Override
        public void onClick(View widget) {
            Log.e("robin", "clicked: " + mText);
            tagClick(mText);
        }

        @Override
        public void updateDrawState(TextPaint ds) {// override updateDrawState
            super.updateDrawState(ds);
            // Runs after super has applied the link styling, so this colour and size replace it.
            ds.setColor(getResources().getColor(R.color.text_dark));
            ds.setTextSize(getResources().getDimension(R.dimen.activity_text_size3));
        }

    }

    /**
     * Shows the poem at the given pager index, loads its neighbours into the list, and reads its
     * verses off the main thread. A call made while a load is running waits for its end.
     */
    public void showPoem(int position) {

        if (!loadFlag) {
            // Already doing something on other thread; the last page asked for follows it
            pendingIndex = position;
            return;
        }
        // Set before any work, so calls arriving before the handler runs are parked in
        // pendingIndex.
        loadFlag = false;

        // prepareRelPoems may raise this by one if it inserts a poem in front.
        currentIndex = position;
        currentPoem = poems.get(position);
        //update Path
        SpannableString ss = makeTagLinks(getPathToCurrentPoem(), path);
        path.setText(ss, TextView.BufferType.SPANNABLE);

        // show -prev or -next poems if necessary
        prepareRelPoems(position);


        // Notified after prepareRelPoems has changed the list and before setCurrentItem, so the
        // pager knows about the inserted items.
        poemsAdapter.notifyDataSetChanged();
        poemsViewpager.setCurrentItem(currentIndex);
        getPathToCurrentPoem();

        // load verses off the main thread
        final Thread versePrepThread = new Thread(() -> {
            db.open();
            currentPoem.setVerses(db.getVerses(currentPoem.getId()));
            db.close();

            // The value 1 is not read; handleMessage reacts to any message.
            versesPreparedHandler.sendEmptyMessage(1);
        });
        versePrepThread.start();


    }

    /**
     * Example: poems [P], position 0. The next poem N is inserted, giving [N,P] with position 1.
     * Position 1 is now the last index, so the previous poem Q is appended, giving [N,P,Q]. The
     * labels then show Q's and N's titles.
     */
    private void prepareRelPoems(int position) {

        boolean inc = true;
        boolean dec = true;

        if (position == 0) {
            GanjoorPoem nPoem = getNext(poems.get(position));
            if (nPoem != null) {
                poems.add(0, nPoem);
                // The current poem has moved one place right, so both indexes follow it.
                position++;
                currentIndex = position;
            } else {
                inc = false;
            }
        }

        // Checked after the front insert, so a one-poem list gains both neighbours in a single
        // call.
        if (position == poems.size() - 1) {
            GanjoorPoem pPoem = getPrev(poems.get(position));
            if (pPoem != null) {
                poems.add(pPoem);
            } else {
                dec = false;
            }
        }

        // dec is false only when the last poem had no previous one, so otherwise position + 1
        // exists. The same holds for inc and position - 1.
        if (dec) {
            prevPoemLayout.setVisibility(View.VISIBLE);
            txtPrevPoem.setText(poems.get(position + 1).getTitle());
        } else {
            prevPoemLayout.setVisibility(View.GONE);
        }

        if (inc) {
            nextPoemLayout.setVisibility(View.VISIBLE);
            txtNextPoem.setText(poems.get(position - 1).getTitle());
        } else {
            nextPoemLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Looks up by poem id and category id and also keeps the result in prevPoem. Null means there
     * is no previous poem, which hides its link.
     */
    private GanjoorPoem getPrev(GanjoorPoem _poem) {
        db.open();
        prevPoem = db.getPrevPoem(_poem.getId(), _poem.getCatId());
        db.close();
        return prevPoem;
    }

    private GanjoorPoem getNext(GanjoorPoem _poem) {
        db.open();
        nextPoem = db.getNextPoem(_poem.getId(), _poem.getCatId());
        db.close();
        return nextPoem;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is resumed, paused and destroyed along with the activity, only when the AdMob
        // branch created it.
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
