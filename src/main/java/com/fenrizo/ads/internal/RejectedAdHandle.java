/*
 * A single shared AdHandle that reports itself destroyed, returns false from both show methods and
 * has nothing to release on destroy.
 */
package com.fenrizo.ads.internal;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenrizo.ads.AdHandle;

/**
 * Shared handle that is always destroyed and never shows an ad.
 */
public final class RejectedAdHandle implements AdHandle {
    /**
     * Built once; the private constructor makes get return this same object every time.
     */
    private static final RejectedAdHandle INSTANCE = new RejectedAdHandle();

    private RejectedAdHandle() {
    }

    public static AdHandle get() {
        return INSTANCE;
    }

    @Override
    public boolean show(Activity activity) {
        return false;
    }

    @Override
    public boolean show(Activity activity, ViewGroup container) {
        return false;
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isDestroyed() {
        return true;
    }
}
