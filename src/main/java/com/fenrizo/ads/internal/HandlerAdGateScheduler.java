/*
 * Thin wrapper over a main-looper Handler. cancel removes every pending post of that same Runnable
 * instance, so a gate session can schedule and cancel itself.
 */
package com.fenrizo.ads.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the business gate's fallback timers on the main looper.
 */
public final class HandlerAdGateScheduler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }
}
