/*
 * Delegates the default container lookup to GroMoreAdHandleAdapter, so every format falls back to
 * the same view.
 */
package com.fenrizo.ads.internal.gromore;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Where ads go when the caller gives no container.
 */
final class GroMoreAdContainers {

    private GroMoreAdContainers() {
    }

    /**
     * The activity's content view, or null; the same lookup the handle adapter uses for splash.
     */
    static ViewGroup defaultContainer(Activity activity) {
        return GroMoreAdHandleAdapter.defaultContainer(activity);
    }
}
