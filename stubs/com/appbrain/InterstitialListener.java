// Plain stand-in for the AppBrain SDK, which would call outside hosts.
package com.appbrain;

public interface InterstitialListener {
    void onDismissed(boolean wasClicked);
}
