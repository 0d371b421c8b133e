/*
 * Shows the about-us text in a justified text view and places a banner ad under it. The content
 * layout is inflated into the inherited content frame, the title is set, and the text is styled
 * with the app's font asset. The banner type depends on the inherited ad settings. mAdView is
 * created only on the AdMob path, so every lifecycle hook checks it for null first.
 */
package com.melvelor.shaeraneh.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.Utils.Utils;
import com.melvelor.shaeraneh.views.JustifiedTextView;
import com.melvelor.shaeraneh.views.TextViewWithFont;

public class AboutUsActivity extends MyActivity {
    AboutUsActivity activity;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_about_us, null, false);
        contentFrame.addView(contentView, 0);
        activity = this;
        // The same assignment is made again in onStart, so myActivity points at this screen on
        // every restart, not only at creation.
        myActivity = this;

        TextView title = findViewById(R.id.txt_title);
        title.setText(getString(R.string.about_us));

        Typeface typeface = Typeface.createFromAsset(getAssets(), TextViewWithFont.Font);
        JustifiedTextView aboutText = findViewById(R.id.text);
        String text = getString(R.string.about_us_text);
        aboutText.setText(text);
        aboutText.setTextColor(getResources().getColor(R.color.text_dark));
        aboutText.setTypeFace(typeface);
        // The size is read as a whole pixel value from the dimension resource.
        aboutText.setTextSize(getResources().getDimensionPixelSize(R.dimen.activity_text_size2));
        aboutText.setLineSpacing(20);
        // Case by case: with no ad settings, or with settings marked as AdMob, the AdMob branch
        // runs; with settings marked AppBrain and not AdMob, an AppBrain banner is used; with
        // settings marked neither, no banner is added and mAdView stays null.
        if (ad != null && !ad.isIs_google_admob()) {
            if (ad != null && ad.isIs_google_appbrain())
                Utils.set_appBrain_banner(this, adLayout);
        } else {
            // admob
            mAdView = new AdView(this);
            Utils.set_admob_banner(this, adLayout, ad, mAdView);
        }
        setupAppBarLayout();
    }


    @Override
    protected void onStart() {
        super.onStart();
        myActivity = activity;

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
