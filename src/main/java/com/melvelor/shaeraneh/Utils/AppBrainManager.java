package com.melvelor.shaeraneh.Utils;

import android.content.Context;

import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;

/**
 * Singleton that owns one AppBrain interstitial. The SDK is initialised and the interstitial is
 * preloaded as soon as the manager is built.
 */
public class AppBrainManager {
    private static AppBrainManager mInstance;

    /**
     * Not synchronized. The context from the first call is kept for showing until
     * empty_instance clears the instance.
     */
    public static AppBrainManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppBrainManager(context);
        }
        return mInstance;
    }

    private AppBrainManager(Context context) {
        this.context = context;
        AppBrain.init(context);
        interstitialBuilder = InterstitialBuilder.create()
                .setListener(new InterstitialListener() {
                    @Override
                    public void onDismissed(boolean wasClicked) {
                        if (mInterstitialListener != null)
                            mInterstitialListener.onAdClosed();
                    }
                })
                .preload(context);
    }

    private Context context;

    private InterstitialBuilder interstitialBuilder;

    private IInterstitialListener mInterstitialListener;

    /**
     * Each call replaces the listener, so only the latest caller hears onAdClosed. When nothing
     * is shown, onAdNotLoaded fires at once.
     */
    public void showAd(IInterstitialListener listener) {
        this.mInterstitialListener = listener;
        if (!interstitialBuilder.show(context)) {
            if (mInterstitialListener != null)
                mInterstitialListener.onAdNotLoaded();
        }
    }

    public interface IInterstitialListener {
        void onAdClosed();

        void onAdNotLoaded();
    }

    /**
     * Only drops the static reference. The next getInstance builds a new manager and preloads
     * again.
     */
    public void empty_instance() {
        mInstance = null;
    }
}
