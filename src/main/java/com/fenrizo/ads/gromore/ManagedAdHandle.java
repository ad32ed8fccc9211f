/*
 * Wraps a DestroyAction and records whether destroy has been called. The flag is set on the first
 * call and never cleared.
 */
package com.fenrizo.ads.gromore;

/**
 * Handle returned by the show entry points. Unlike ManagedSplashHandle, every destroy() runs the
 * action again: an ad that finishes loading after the first destroy is freed by a second call.
 */
final class ManagedAdHandle implements GroMoreSdk.AdHandle {
    private final DestroyAction action;
    // Read from SDK callbacks that may run on another thread than the caller's destroy().
    private volatile boolean destroyed;

    ManagedAdHandle(DestroyAction action) {
        this.action = action;
    }

    @Override
    public void destroy() {
        // Set before the action, so callbacks raised while destroying already see it.
        destroyed = true;
        action.destroy();
    }

    @Override
    public boolean isDestroyed() {
        // Stays true after the first destroy, even though later calls run the action again.
        return destroyed;
    }
}
