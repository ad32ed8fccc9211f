/*
 * Keeps a single process-wide capture-blocking flag and a set of listeners that are told about
 * each change. setCaptureBlockingEnabled compares and writes under the class lock, then notifies
 * outside it. SecureBaseActivity registers here to keep FLAG_SECURE in line with the flag.
 */
package com.fenrizo.ads.security;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Whether screens should block capture (FLAG_SECURE). It follows the effective ads flag.
 */
public final class ScreenCaptureGuard {

    /**
     * False until first set; volatile so isCaptureBlockingEnabled sees writes without taking the
     * lock.
     */
    private static volatile boolean captureBlockingEnabled;
    /**
     * Copy-on-write set: adding a listener twice keeps only one copy, and listeners may add or
     * remove during a notification without disturbing the loop.
     */
    private static final CopyOnWriteArraySet<Listener> LISTENERS = new CopyOnWriteArraySet<>();

    private ScreenCaptureGuard() {
    }

    /**
     * Any thread. Listeners hear only real changes, on the calling thread.
     */
    public static void setCaptureBlockingEnabled(boolean enabled) {
        synchronized (ScreenCaptureGuard.class) {
            if (captureBlockingEnabled == enabled) {
                return;
            }
            captureBlockingEnabled = enabled;
        }
        for (Listener listener : LISTENERS) {
            listener.onCaptureBlockingChanged(enabled);
        }
    }

    public static boolean isCaptureBlockingEnabled() {
        return captureBlockingEnabled;
    }

    public static void addListener(Listener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    public interface Listener {
        void onCaptureBlockingChanged(boolean enabled);
    }
}
