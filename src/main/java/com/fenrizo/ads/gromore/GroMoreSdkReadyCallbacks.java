/*
 * Wraps each ready callback in a GroMoreReadyAction that calls it inside try/catch, then hands
 * that wrapper to the startup coordinator, which decides when onReady or onError fires. The null
 * check comes before wrapping, so the coordinator never receives a wrapper around null.
 */
package com.fenrizo.ads.gromore;

/**
 * Runs ready callbacks through the startup coordinator. A null callback is ignored, and an
 * exception thrown by a callback is logged instead of reaching the SDK start path.
 */
final class GroMoreSdkReadyCallbacks {
    private static final String TAG = "GroMoreReady";

    private final GroMoreStartupCoordinator startupCoordinator;

    GroMoreSdkReadyCallbacks(GroMoreStartupCoordinator startupCoordinator) {
        this.startupCoordinator = startupCoordinator;
    }

    void runWhenSdkReady(GroMoreSdk.ReadyCallback callback) {
        if (callback == null) {
            return;
        }
        startupCoordinator.runWhenSdkReady(new GroMoreReadyAction() {
            @Override
            public void onReady() {
                // Catching Throwable also stops an Error thrown by host code from propagating into
                // the coordinator.
                try {
                    callback.onReady();
                } catch (Throwable t) {
                    GroMoreLogger.w(TAG, "Ready callback failed.", t);
                }
            }

            @Override
            public void onError(int code, String message) {
                try {
                    callback.onError(code, message);
                } catch (Throwable t) {
                    GroMoreLogger.w(TAG, "Ready error callback failed.", t);
                }
            }
        });
    }

    /**
     * A null action is dropped by the same check. A non-null action is wrapped again, so
     * exceptions from its own methods are caught as well.
     */
    void runWhenSdkReady(GroMoreReadyAction action) {
        // A GroMoreReadyAction is a ReadyCallback, so both overloads share one path.
        runWhenSdkReady((GroMoreSdk.ReadyCallback) action);
    }
}
