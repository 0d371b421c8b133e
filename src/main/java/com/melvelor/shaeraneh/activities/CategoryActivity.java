/*
 * Shows one poet's page: the poet's image and description at the top and, below them, the poet's
 * categories grouped with their subcategories. The poet arrives as a serializable "poet" extra.
 * getCategories reads the poet's top categories and the children of each from the database,
 * placing groups that have children first. Picasso loads the image from a local file or from a
 * URL. When the bitmap arrives, the description is set with a leading-margin span so its first
 * lines wrap beside the icon. The sliding panel is collapsed once the window is attached, and the
 * banner is chosen the same way as on the other screens.
 */
package com.melvelor.shaeraneh.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.captain_miao.optroundcardview.OptRoundCardView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.melvelor.shaeraneh.Database.DBAdapter;
import com.melvelor.shaeraneh.Entities.CategoryGroup;
import com.melvelor.shaeraneh.Entities.GanjoorCat;
import com.melvelor.shaeraneh.Entities.GanjoorPoet;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.Utils.Utils;
import com.melvelor.shaeraneh.adapters.CategoryAdapter;
import com.melvelor.shaeraneh.views.ExpandableTextView;
import com.melvelor.shaeraneh.views.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;

public class CategoryActivity extends MyActivity {

    boolean firstExpand = true;
    CategoryActivity activity;
    AppBarLayout appBarLayout;
    RecyclerView recyclerView;
    CoordinatorLayout rootLayout;
    ArrayList<CategoryGroup> categoryGroups;
    GanjoorPoet poet;
    OptRoundCardView coveredLayout;
    DBAdapter db;
    private AdView mAdView;
    // Picasso holds the target only weakly, so the screen keeps it until the image arrives
    Target target;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_category, null, false);
        contentFrame.addView(contentView, 0);
        activity = this;
        myActivity = this;
        categoryGroups = new ArrayList<>();

        // get poet object from parent activity
        poet = (GanjoorPoet) getIntent().getSerializableExtra("poet");

        // This runs before onCreateView, so categoryGroups is already full when setupRecycler
        // gives it to the adapter.
        getCategories();
        if (ad != null && !ad.isIs_google_admob()) {
            if (ad != null && ad.isIs_google_appbrain())
                Utils.set_appBrain_banner(this, adLayout);
        } else {
            // admob
            mAdView = new AdView(this);
            Utils.set_admob_banner(this, adLayout, ad, mAdView);
        }
        setupAppBarLayout();
        onCreateView();
    }

    private void onCreateView() {
        final ExpandableTextView description = findViewById(R.id.expand_text_view);

        coveredLayout = findViewById(R.id.top_view);
        rootLayout = findViewById(R.id.root_layout);

        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                String text = poet.getDescription();
                // The margin is the image dimension plus Utils.dpToPx(20), leaving room for the
                // icon and a gap before the text.
                int padding = ((int) getResources().getDimension(R.dimen.activity_image_size)) + Utils.dpToPx(20);
                ImageView icon = findViewById(R.id.icon);
                icon.setImageBitmap(bitmap);
                try {
                    final SpannableString sb = new SpannableString(text);
                    // The first 3 lines of the description start after padding pixels, beside the
                    // icon; from the fourth line on, the text uses the full width.
                    final LeadingMarginSpan leadingMarginSpan = new MyLeadingMarginSpan2(3, padding);
                    sb.setSpan(leadingMarginSpan, 0, sb.length(), 0);
                    description.setText(sb);

                } catch (Exception ex) {
                    Log.e("sami", " category act: " + ex.getMessage());
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // A poet whose image was already downloaded loads from the local file path; otherwise the
        // image loads from its URL.
        if (poet.isImageDownloaded())
            Picasso.with(activity).load(new File(poet.getImagePath())).into(target);
        else
            Picasso.with(activity).load(poet.getImageUrl()).into(target);

        setupRecycler();
        setupSlidingPanelLayout();

    }

    private void setupSlidingPanelLayout() {
        // This fills the inherited slidingUpPanelLayout field, which onAttachedToWindow uses
        // later; because it happens inside onCreate, the field is set before the window is
        // attached.
        slidingUpPanelLayout = findViewById(R.id.sliding_up_layout);
    }

    private void setupRecycler() {
        recyclerView = findViewById(R.id.recycler_cats);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        CategoryAdapter categoryAdapter = new CategoryAdapter(activity, categoryGroups);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(categoryAdapter);
    }


    private void getCategories() {
        // i is the position for the next group that has children. Example: categories A (no
        // children), B (children), C (children), D (none) end up in the order B, C, A, D.
        int i = 0;
        db = new DBAdapter(activity);
        db.open();
        int cat_id = poet.getCatId();
        // For each top category there is one more query for its children, so the database stays
        // open until the loop finishes.
        ArrayList<GanjoorCat> cats = db.getSubCats(cat_id);
        for (GanjoorCat cat : cats) {
            cat.setPoetName(poet.getName());
            ArrayList<GanjoorCat> subCats = db.getSubCats(cat.getId());
            CategoryGroup gp = new CategoryGroup(cat.getText(), subCats);
            gp.setCategory(cat);
            // groups with sub categories come first, in their original order
            if (subCats.size() > 0) {
                categoryGroups.add(i, gp);
                i++;
            } else
                categoryGroups.add(gp);
        }
        db.close();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        myActivity = activity;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    class MyLeadingMarginSpan2 implements LeadingMarginSpan.LeadingMarginSpan2 {
        private int margin;
        private int lines;

        MyLeadingMarginSpan2(int lines, int margin) {
            this.margin = margin;
            this.lines = lines;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            if (first) {
                return margin;
            } else {
                return 0;
            }
        }

        /**
         * Left empty because the margin is only blank space for the icon; nothing is drawn in it.
         */
        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        }

        @Override
        public int getLeadingMarginLineCount() {
            return lines;
        }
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
