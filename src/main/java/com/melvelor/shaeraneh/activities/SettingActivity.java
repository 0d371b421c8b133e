/*
 * Settings screen that inflates its layout into the inherited contentFrame and sets up a data-mode
 * toggle, two expandable lists (font faces and font sizes) and a confirm-to-clean dialog. Each
 * choice is written to SharedPreferences with commit() and echoed in a title TextView.
 * setCurrentFont is not used; setCustomFont is the public way to record a picked font or size.
 * onCreate must load prefs and add the layout before onCreateView, which reads prefs and finds
 * views by id. An ad banner is then chosen from the ad flags, and the lifecycle methods pause,
 * resume and destroy the AdMob view only when one was created.
 */
package com.melvelor.shaeraneh.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.melvelor.shaeraneh.DataStore;
import com.melvelor.shaeraneh.Database.DBAdapter;
import com.melvelor.shaeraneh.Entities.FontEntity;
import com.melvelor.shaeraneh.Entities.FontSize;
import com.melvelor.shaeraneh.Entities.FontTypeface;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.Utils.Utils;
import com.melvelor.shaeraneh.adapters.FontsAdapter;
import com.melvelor.shaeraneh.views.TextViewWithFont;

import java.util.ArrayList;

public class SettingActivity extends MyActivity {

    SettingActivity activity;
    CardView fontsCardView, fontSizeCardView;
    ImageView fontsExpandIcon, fontSizeExpandIcon;
    TextView selectedFontsTitle, selectedFontSizeTitle;//show selected font or size to user
    RecyclerView fontsRecycler, fontSizeRecycler;
    boolean fontsExpanded = false;
    SharedPreferences prefs;
    /**
     * Mirrors the stored PREF_DATA_MODE flag and is flipped by the data image's click listener
     * before being saved back.
     */
    boolean isDataOn;
    DBAdapter db;

    private AdView mAdView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.activity_setting, null, false);
        // Index 0 places the settings layout ahead of any other children already in contentFrame.
        contentFrame.addView(contentView, 0);

        activity = this;
        // myActivity is assigned again in onStart, so it points back to this screen each time it
        // becomes visible.
        myActivity = this;
        db = new DBAdapter(activity);
        prefs = getSharedPreferences(DataStore.PREF_NAME, Context.MODE_PRIVATE);

        onCreateView();
        // If ad is null or marked as AdMob, the else branch builds an AdMob banner. Otherwise
        // AppBrain is used only when its flag is set, leaving mAdView null.
        if (ad != null && !ad.isIs_google_admob()){
//        appbrain
            if (ad != null && ad.isIs_google_appbrain()) {
                Utils.set_appBrain_banner(this, adLayout);
            }
        } else{
//        google admob
            mAdView = new AdView(this);
            Utils.set_admob_banner(this, adLayout, ad, mAdView);
        }

        setupAppBarLayout();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void onCreateView() {
        fontsCardView = findViewById(R.id.cardview_fonts);
        fontsExpandIcon = findViewById(R.id.img_fonts_expand);
        selectedFontsTitle = findViewById(R.id.selected_fonts_title);
        fontSizeCardView = findViewById(R.id.cardview_font_size);
        fontSizeExpandIcon = findViewById(R.id.img_font_size);
        selectedFontSizeTitle = findViewById(R.id.selected_size);
        CardView cleanMemory = findViewById(R.id.clean_memory);

        ImageView dataImage = findViewById(R.id.img_data);
        // The assignment inside the condition loads isDataOn (false when nothing is stored). Only
        // the on state changes the image here; otherwise the layout's own image stays.
        if (isDataOn = prefs.getBoolean(DataStore.PREF_DATA_MODE, false)) {
            dataImage.setImageResource(R.drawable.bg_on);
        }
        dataImage.setOnClickListener(v -> {
            if (isDataOn) {
                isDataOn = false;
                dataImage.setImageResource(R.drawable.bg_off);
            } else {
                isDataOn = true;
                dataImage.setImageResource(R.drawable.bg_on);
            }
            // commit() writes synchronously, so the flag is stored before the listener returns.
            prefs.edit().putBoolean(DataStore.PREF_DATA_MODE, isDataOn).commit();
        });

        // One listener serves both cards: any view other than the fonts card is treated as the
        // font-size card. The expanded state is read from the list's visibility.
        View.OnClickListener clickListener = v -> {
            if (v.getId() == R.id.cardview_fonts) {
                if (fontsRecycler.getVisibility() == View.VISIBLE) {
                    collapseList(fontsExpandIcon, fontsRecycler);
                } else {
                    expandList(fontsExpandIcon, fontsRecycler);
                }
            } else {
                if (fontSizeRecycler.getVisibility() == View.VISIBLE) {
                    collapseList(fontSizeExpandIcon, fontSizeRecycler);
                } else {
                    expandList(fontSizeExpandIcon, fontSizeRecycler);
                }
            }
        };
        fontsCardView.setOnClickListener(clickListener);
        fontSizeCardView.setOnClickListener(clickListener);

        cleanMemory.setOnClickListener(v -> {
            AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom).create();
            alertDialog.setMessage(getResources().getString(R.string.delete_poets));
            // add button
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The database is opened only for the cleanup and closed right after it.
                    // PREF_GET_XML is then set to true, and a snackbar confirms the result.
                    db.open();
                    db.cleanMemory();
                    db.close();
                    prefs.edit().putBoolean(DataStore.PREF_GET_XML, true).commit();
                    Utils.showSnackBar(activity, contentFrame, getResources().getString(R.string.poets_deleting_complete));
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The dialog's message view and buttons exist only after show(), so the lookups below
            // must follow it.
            alertDialog.show();

            TextView messageText = alertDialog.findViewById(android.R.id.message);
            // The message uses the typeface loaded from the asset path held in
            // TextViewWithFont.Font.
            Typeface fontFace = Typeface.createFromAsset(getAssets(), TextViewWithFont.Font);
            messageText.setTypeface(fontFace);
            Button button_yes = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button_yes.getLayoutParams();
            // Both buttons get right gravity inside their LinearLayout parent. This relies on the
            // button params being LinearLayout.LayoutParams, or the cast fails.
            layoutParams.gravity = Gravity.RIGHT;
            button_yes.setLayoutParams(layoutParams);
            Button button_no = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            LinearLayout.LayoutParams layoutParams_no = (LinearLayout.LayoutParams) button_no.getLayoutParams();
            layoutParams_no.gravity = Gravity.RIGHT;
            button_no.setLayoutParams(layoutParams_no);
        });


        setupFontsRecycler();
        setupFontSizeRecycler();
    }

    private void setupFontsRecycler() {
        // The stored font title (or TextViewWithFont.Font when none is saved) is compared with
        // each asset font's title. On a match that title is shown; if nothing matches, the title
        // view is left as the layout set it.
        ArrayList<FontEntity> fonts = Utils.getFontsFromAssets(activity);
        for (FontEntity f : fonts) {
            if (f.getTitle().equals(prefs.getString(DataStore.PREF_CUSTOM_FONT, TextViewWithFont.Font))) {
                selectedFontsTitle.setText(f.getTitle());
            }
        }
        fontsRecycler = findViewById(R.id.recycler_fonts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        FontsAdapter adapter = new FontsAdapter(activity, Utils.getFontsFromAssets(activity));
        fontsRecycler.setLayoutManager(layoutManager);
        fontsRecycler.setAdapter(adapter);
    }

    private void expandList(ImageView expandIcon, RecyclerView recyclerView) {
        expandIcon.setImageResource(R.drawable.arrow_collapse_gray);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void collapseList(ImageView expandIcon, RecyclerView recyclerView) {
        expandIcon.setImageResource(R.drawable.arrow_expand_gray);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * sizes and values are parallel arrays: each label is paired with the integer parsed from the
     * matching string resource. A non-numeric resource would throw NumberFormatException.
     */
    public void setupFontSizeRecycler() {
        ArrayList<FontEntity> fonts = new ArrayList<>();
        String[] sizes = new String[]{getString(R.string.size_small), getString(R.string.size_middle), getString(R.string.size_large), getString(R.string.size_xlarge)};
        int[] values = new int[]{Integer.valueOf(getString(R.string.font_size_12)), Integer.valueOf(getString(R.string.font_size_14)), Integer.valueOf(getString(R.string.font_size_18)), Integer.valueOf(getString(R.string.font_size_20))};
        // -1 means no size has been saved yet.
        int defaultSize = prefs.getInt(DataStore.PREF_CUSTOM_FONT_SIZE, -1);
        // index starts at 0, so with no saved size or no matching value the first (small) label is
        // shown. For example, a stored size equal to values[2] sets index to 2 and shows the large
        // label.
        int index = 0;
        for (int i = 0; i < sizes.length; i++) {
            // FontSize entries go into a FontEntity list, so the same FontsAdapter can show sizes
            // and typefaces.
            fonts.add(new FontSize(sizes[i], values[i]));
            if(values[i] == defaultSize){
                index = i;
            }
        }
        selectedFontSizeTitle.setText(sizes[index]);
        fontSizeRecycler = findViewById(R.id.recycler_font_size);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        FontsAdapter adapter = new FontsAdapter(activity, fonts);
        fontSizeRecycler.setLayoutManager(layoutManager);
        fontSizeRecycler.setAdapter(adapter);
    }

    /**
     * Records a picked entry by its runtime type: a FontTypeface saves its title as the custom
     * font, and anything else is cast to FontSize and its size saved. A FontEntity of any other
     * kind would throw ClassCastException.
     */
    public void setCustomFont(FontEntity font) {
        if (font instanceof FontTypeface) {
            prefs.edit().putString(DataStore.PREF_CUSTOM_FONT, font.getTitle()).commit();
            selectedFontsTitle.setText(font.getTitle());
        } else {
            prefs.edit().putInt(DataStore.PREF_CUSTOM_FONT_SIZE, ((FontSize)font).getSize()).commit();
            selectedFontSizeTitle.setText(font.getTitle());
        }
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
    protected void onResume() {
        super.onResume();
        // mAdView is non-null only when the AdMob branch in onCreate ran, hence the null checks
        // here and in onPause and onDestroy.
        if(mAdView != null)
            mAdView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mAdView != null)
            mAdView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mAdView != null)
            mAdView.destroy();
    }
}
