// Plain stand-in for the AppBrain SDK, which would call outside hosts.
// No interstitial is ever loaded, so show never shows one and the listener is never called.
package com.appbrain;

import android.content.Context;

public final class InterstitialBuilder {
    private InterstitialListener listener;

    private InterstitialBuilder() {
    }

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setListener(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        return this;
    }

    public boolean show(Context context) {
        return false;
    }
}
