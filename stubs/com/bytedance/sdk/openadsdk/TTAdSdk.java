/*
 * Stand-in for the ByteDance Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk). The real SDK is
 * not served on Maven Central, and ad services are not rebuilt: this has only the members the
 * project calls, and a plain behaviour that lets its code run. init keeps the config, start
 * succeeds on the main thread, and the SDK is ready from then on.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;

public final class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    /** Loads here are immediate, so a preload has nothing to warm up. */
    private static final IMediationManager MEDIATION_MANAGER =
            (activity, requests, parallelNum, requestIntervalS) -> { };
    private static volatile TTAdConfig config;
    private static volatile boolean ready;

    private TTAdSdk() {}

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(Callback callback) {
        PlaceholderAd.MAIN.post(() -> {
            if (config == null) {
                callback.fail(-1, "TTAdSdk.init has not been called.");
                return;
            }
            ready = true;
            callback.success();
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public static IMediationManager getMediationManager() {
        return MEDIATION_MANAGER;
    }
}
