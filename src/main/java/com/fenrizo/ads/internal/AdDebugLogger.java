/*
 * Warning logger gated by a process-wide volatile flag. setEnabled switches it, and w writes to
 * logcat only while it is on.
 */
package com.fenrizo.ads.internal;

import android.util.Log;

/**
 * Library log output, silent unless the host turns it on (AdConfig.isLogEnabled).
 */
public final class AdDebugLogger {

    private static volatile boolean enabled;

    private AdDebugLogger() {
    }

    public static void setEnabled(boolean enabled) {
        AdDebugLogger.enabled = enabled;
    }

    public static void w(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }
}
