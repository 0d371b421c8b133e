/*
 * Keeps one shared manager that owns a single interstitial ad, starts loading it as soon as the
 * manager is built and reloads it after every close. The ad unit id comes from shared preferences
 * when that value is non-empty, otherwise from a string resource. Each load may carry a
 * content-rating extra taken from the stored ad object. showInterstitialAd records the caller's
 * listener, which later hears either that the ad closed or, at once, that nothing was loaded.
 * empty_instance drops the cached manager so the next getInstance builds a new one.
 */
package com.melvelor.shaeraneh.Utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.SharedPref.SharedPrefManager;

public class AdMobManager {
    private static AdMobManager mInstance;
    private static String TAG = AdMobManager.class.getSimpleName();

    /**
     * Builds the manager only on the first call, so the ad is tied to the first caller's context;
     * later context arguments are ignored until empty_instance clears the field.
     */
    public static AdMobManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AdMobManager(context);
        }
        return mInstance;
    }

    private AdMobManager(Context context) {
        // interstitial ad unit id from shared prefs, falling back to the resource value
        shared = SharedPrefManager.getInstance(context);
        String admob_fullScreen_banner;
        if (!TextUtils.isEmpty(shared.get_string_value(Constants.admob_interstitial_id_key_shared)))
            admob_fullScreen_banner = shared.get_string_value(Constants.admob_interstitial_id_key_shared);
        else
            admob_fullScreen_banner = context.getResources().getString(R.string.ain);
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(admob_fullScreen_banner);

        loadInterstitialAd();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requesting a new ad on close lets the next showInterstitialAd call find one
                // ready; the listener from the most recent show call is then told the ad closed.
                loadInterstitialAd();
                if (mInterstitialListener != null)
                    mInterstitialListener.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e(TAG, "onAdLoaded!");
            }
        });
    }

    private InterstitialAd mInterstitialAd;

    private SharedPrefManager shared;

    private IInterstitialListener mInterstitialListener;

    /**
     * Builds a new request for every load. When a stored ad object has a non-empty content rating,
     * that rating goes to the AdMob adapter as the "max_ad_content_rating" network extra. A
     * missing object, an empty rating or any exception while building leads to a plain request.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (shared.get_ad_object() != null && !TextUtils.isEmpty(shared.get_ad_object().getContent_rating())) {
            Bundle extras = new Bundle();
            try {
                extras.putString("max_ad_content_rating", shared.get_ad_object().getContent_rating());
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } catch (Exception ex) {
                ex.printStackTrace();
                adRequest = new AdRequest.Builder()
                        .build();
            }
        } else
            adRequest = new AdRequest.Builder()
                    .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Replaces any earlier listener. If an ad is loaded, it is shown and onAdClosed arrives later
     * from the ad listener; if not, onAdNotLoaded is called right away on the caller's thread.
     */
    public void showInterstitialAd(IInterstitialListener listener) {
        this.mInterstitialListener = listener;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            if (mInterstitialListener != null)
                mInterstitialListener.onAdNotLoaded();
        }
    }

    public interface IInterstitialListener {
        void onAdClosed();

        void onAdNotLoaded();
    }

    /**
     * Only the static reference is cleared. An object already handed out keeps working, and the
     * next getInstance creates a new manager that reads the ad unit id again.
     */
    public void empty_instance() {
        try {
            mInstance = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
