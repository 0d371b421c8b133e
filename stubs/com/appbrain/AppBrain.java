// Plain stand-in for the AppBrain SDK, which would call outside hosts. It never loads an ad.
package com.appbrain;

import android.content.Context;

public final class AppBrain {

    private AppBrain() {
    }

    public static void init(Context context) {
    }
}
