// Plain stand-in for a part of the AppBrain SDK, present only so com/appbrain/a/bt.java compiles.
package com.appbrain.c;

import android.content.SharedPreferences;

public final class l {
    private static final l instance = new l();
    private final q prefs = new q();

    public static l a() {
        return instance;
    }

    public static void a(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public q c() {
        return prefs;
    }
}
