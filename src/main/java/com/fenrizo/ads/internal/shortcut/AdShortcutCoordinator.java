/*
 * Process-wide holder for the last ads flag reported through onAdsEnabledChanged, read back with
 * isAdsEnabled.
 */
package com.fenrizo.ads.internal.shortcut;

import android.content.Context;

/**
 * Keeps the library's launcher-shortcut state in step with the effective ads flag. The library
 * publishes no shortcut of its own yet, so the flag is all there is to follow.
 */
public final class AdShortcutCoordinator {

    private static final AdShortcutCoordinator INSTANCE = new AdShortcutCoordinator();

    /**
     * Volatile, so a value written on any thread is seen by readers on other threads; false until
     * the first report.
     */
    private volatile boolean adsEnabled;

    private AdShortcutCoordinator() {
    }

    public static AdShortcutCoordinator getInstance() {
        return INSTANCE;
    }

    /**
     * Called from any thread, with a null context before pre-initialization.
     */
    public void onAdsEnabledChanged(Context context, boolean adsEnabled) {
        // Only the flag is stored; the context is not kept.
        this.adsEnabled = adsEnabled;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }
}
