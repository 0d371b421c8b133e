// Plain stand-in for the Google Mobile Ads (AdMob) SDK, which would call outside hosts.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public abstract class AdListener {

    private static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Every load fails as no fill. Posted, so that a listener set right after the load still
     * hears it.
     */
    static void reportNoFill(Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null)
                listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
        });
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
