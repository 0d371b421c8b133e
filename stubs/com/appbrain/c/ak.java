// Plain stand-in for a part of the AppBrain SDK, present only so com/appbrain/a/bt.java compiles.
// Runs each task at once on the calling thread.
package com.appbrain.c;

public final class ak {

    public void a(Runnable task) {
        task.run();
    }
}
