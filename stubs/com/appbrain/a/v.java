// Plain stand-in for a part of the AppBrain SDK, present only so com/appbrain/a/bt.java compiles.
package com.appbrain.a;

final class v {

    static final class a {
        static final v a = new v();
    }
}
