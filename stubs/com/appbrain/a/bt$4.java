// Plain stand-in for a part of the AppBrain SDK, present only so com/appbrain/a/bt.java compiles.
package com.appbrain.a;

final class bt$4 {

    bt$4(bt outer, long elapsed) {
    }
}
