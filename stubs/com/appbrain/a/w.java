// Plain stand-in for a part of the AppBrain SDK, present only so com/appbrain/a/bt.java compiles.
package com.appbrain.a;

import android.app.Activity;

final class w {

    static boolean b(Activity activity) {
        return false;
    }
}
