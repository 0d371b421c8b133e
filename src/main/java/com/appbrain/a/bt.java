/*
 * Keeps one stored timestamp in preferences under "usrcmbtr_timestamp", where 0 means none is
 * stored. Calls b(activity) drop an activity from resumedActivities and, once the set is empty,
 * record the current time. Calls a(activity) read that time, turn it into an elapsed duration,
 * clear it, and report it through al as USER_COMEBACK. All three entry points wrap their work in
 * Runnables handed to the queue object, which is the only code here that touches
 * resumedActivities.
 */
package com.appbrain.a;

import android.app.Activity;
import android.os.Bundle;

import com.appbrain.c.ak;
import com.appbrain.c.l;
import com.appbrain.c.q;

import java.util.HashSet;
import java.util.Set;

// Stores when the last resumed activity went away and reports the time
// until the user comes back.
final class bt {
    private final ak queue = new ak();
    private final Set resumedActivities = new HashSet();

    private static void clearTimestamp() {
        v shared = v.a.a;
        q prefs = l.a().c();
        // Removes the key only when a non-zero value is stored, so clearing with nothing stored
        // writes nothing.
        if (prefs.a("usrcmbtr_timestamp", 0L) != 0) {
            l.a(prefs.a().remove("usrcmbtr_timestamp"));
        }
    }

    /**
     * A null savedState means the activity starts without saved state, so any pending timestamp is
     * discarded.
     */
    static void clearTimestampOnFreshStart(Bundle savedState) {
        if (savedState == null) {
            clearTimestamp();
        }
    }

    final void a(final Activity activity) {
        final boolean isFirstResume = w.b(activity);
        this.queue.a(new Runnable() {
            public final void run() {
                v shared = v.a.a;
                q prefs = l.a().c();
                long elapsed = 0;
                long timestamp = prefs.a("usrcmbtr_timestamp", 0L);
                if (timestamp != 0) {
                    // Example: stored 1000, now 61000, so elapsed is 60000 ms; with no stored
                    // value elapsed stays 0.
                    elapsed = System.currentTimeMillis() - timestamp;
                }
                bt.this.resumedActivities.add(activity);
                // Cleared right after reading, so the next time the set empties a new absence is
                // measured.
                bt.clearTimestamp();
                // The report is skipped when w.b(activity) returned true.
                if (!isFirstResume) {
                    al.a().a(activity, com.appbrain.i.c.j.d.USER_COMEBACK, new bt$4(bt.this, elapsed));
                }
            }
        });
    }

    final void a(Activity activity, final Bundle savedState) {
        this.queue.a(new Runnable() {
            public final void run() {
                clearTimestampOnFreshStart(savedState);
            }
        });
    }

    final void b(final Activity activity) {
        this.queue.a(new Runnable() {
            public final void run() {
                bt.this.resumedActivities.remove(activity);
                if (bt.this.resumedActivities.isEmpty()) {
                    v shared = v.a.a;
                    q prefs = l.a().c();
                    // Writes only when no timestamp is stored, so the first moment the set emptied
                    // is kept.
                    if (prefs.a("usrcmbtr_timestamp", 0L) == 0) {
                        l.a(prefs.a().putLong("usrcmbtr_timestamp", System.currentTimeMillis()));
                    }
                }
            }
        });
    }
}
