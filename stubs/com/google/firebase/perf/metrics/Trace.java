// Stand-in for com.google.firebase.perf.metrics.Trace (firebase-perf, not served here): times the
// span between start() and stop() and logs it.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {

    private final String name;
    private long startedAt;

    public Trace(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    /**
     * A stop before start logs the time since boot; the library ignores such a stop.
     */
    public void stop() {
        Log.d("Performance", name + " took " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
    }
}
