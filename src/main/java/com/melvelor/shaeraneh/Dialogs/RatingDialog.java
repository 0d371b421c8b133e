/*
 * Asks the user to rate the app and can show an AdMob medium-rectangle banner below the stars.
 * onCreate sets up the views, reads the stored ad config from SharedPrefManager and decides
 * whether to load the banner. onTouch turns the first finger-lift on the rating bar into a star
 * count. After a short delay it either passes low ratings to the RatingListener or opens the store
 * rating page, then records the click and dismisses the dialog.
 */
package com.melvelor.shaeraneh.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.melvelor.shaeraneh.Entities.Ad;
import com.melvelor.shaeraneh.FontUtil;
import com.melvelor.shaeraneh.Interfaces.RatingListener;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.SharedPref.SharedPrefManager;
import com.melvelor.shaeraneh.Utils.Constants;
import com.melvelor.shaeraneh.Utils.Utils;

public class RatingDialog extends Dialog implements View.OnTouchListener {
    private static String TAG = RatingDialog.class.getSimpleName();
    private RatingListener listener;
    private ProgressBar exitDialogBannerProgress;
    private RelativeLayout adContainer;
    private RatingBar ratingBar;
    private Ad ad;
    /**
     * Set on the first lift so that later touches cannot start a second delayed action.
     */
    private boolean rated;
    private SharedPrefManager shared;

    public RatingDialog(Context context, RatingListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_rating_dialog);

        initialViews();

        // shared must be set before setupBannerAd and before any touch, because both read it.
        shared = SharedPrefManager.getInstance(getContext());
        ad = shared.get_ad_object();

        // The banner loads when there is no stored ad config, or when the config enables AdMob; a
        // config with AdMob turned off shows no banner.
        if (ad != null) {
            if (ad.isIs_google_admob()) {
                setupBannerAd();
            }
        } else {
            setupBannerAd();
        }

        ratingBar.setOnTouchListener(this);
    }

    private void initialViews() {
        ratingBar = findViewById(R.id.ratingBar);
        adContainer = findViewById(R.id.adContainer);
        exitDialogBannerProgress = findViewById(R.id.exitDialogBannerProgress);

        TextView title = findViewById(R.id.txt_title_rating_dialog);
        TextView desc = findViewById(R.id.txt_desc_rating_dialog);
        Typeface typefaceBold = FontUtil.getBoldFont(getContext());
        Typeface typefaceRegular = FontUtil.getRegularFont(getContext());
        title.setTypeface(typefaceBold);
        desc.setTypeface(typefaceRegular);
    }

    private void setupBannerAd() {
        String admob_banner;
        // A stored rate id overrides the ad unit id from resources.
        if (!TextUtils.isEmpty(shared.get_string_value(Constants.admob_rate_id_key_shared))) {
            admob_banner = shared.get_string_value(Constants.admob_rate_id_key_shared);
        } else
            admob_banner = getContext().getResources().getString(R.string.arbnt);

        // A non-empty content rating from the config is sent as the max_ad_content_rating extra;
        // if building that request throws, a plain request is used instead.
        AdRequest adRequest;
        if (ad != null && !TextUtils.isEmpty(ad.getContent_rating())) {
            Bundle extras = new Bundle();
            try {
                extras.putString("max_ad_content_rating", ad.getContent_rating());
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } catch (Exception e) {
                e.printStackTrace();
                adRequest = new AdRequest.Builder().build();
            }
        } else adRequest = new AdRequest.Builder().build();

        // The view is created in code with the chosen unit id and added to adContainer before
        // loading; the progress bar is hidden when the ad loads or fails.
        final AdView mAdView = new AdView(getContext());
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(admob_banner);
        adContainer.addView(mAdView);
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e(TAG, "mAdView onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                exitDialogBannerProgress.setVisibility(View.GONE);
                Log.e(TAG, "mAdView onAdFailedToLoad");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e(TAG, "mAdView onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e(TAG, "mAdView onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
                exitDialogBannerProgress.setVisibility(View.GONE);
                Log.e(TAG, "mAdView onAdLoaded");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e(TAG, "mAdView onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.e(TAG, "mAdView onAdImpression");
            }
        });
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event) {
        if (v.getId() == R.id.ratingBar) {
            if (event.getAction() == MotionEvent.ACTION_UP && !rated) {
                // only the first rating counts; the dialog is closing
                rated = true;
                // The star count comes from where the finger lifted across the bar: e.g. width 500
                // and x 310 give 3.1, which truncates to 3, plus 1 makes 4 stars; x 0 gives 1.
                float touchPositionX = event.getX();
                float width = ratingBar.getWidth();
                float starsf = (touchPositionX / width) * 5.0f;
                int stars = (int) starsf + 1;
                ratingBar.setRating(stars);
                Log.e("stars", stars + " ");
                // The 500 ms delay lets the chosen stars show before acting: 1 to 4 stars go to
                // the listener, and more than 4 opens the store page.
                new Handler().postDelayed(() -> {
                    if (stars <= 4) {
                        if (listener != null) listener.onSubmitRating();
                    } else
                        Utils.openAppRating(getContext());
                    // Records in shared preferences that the rating bar was used.
                    shared.setStatClickRatingBar(true);
                    dismiss();
                }, 500);
                // Press state is set by hand because returning true below stops the RatingBar from
                // handling the touch itself.
                v.setPressed(false);
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setPressed(true);
            }

            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setPressed(false);
            }
            // Returning true consumes every touch on the bar, so dragging never changes the
            // rating; only the setRating call above updates it.
            return true;
        }
        return false;
    }


}
