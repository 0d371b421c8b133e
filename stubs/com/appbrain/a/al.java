// Plain stand-in for a part of the AppBrain SDK, present only so com/appbrain/a/bt.java compiles.
// Nothing is ever reported.
package com.appbrain.a;

import android.app.Activity;

final class al {
    private static final al instance = new al();

    static al a() {
        return instance;
    }

    void a(Activity activity, com.appbrain.i.c.j.d event, bt$4 callback) {
    }
}
