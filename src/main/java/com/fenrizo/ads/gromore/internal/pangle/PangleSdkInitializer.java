/*
 * Wraps the SDK's two-step startup. init builds the ad config from the app id, app name, mediation
 * flag and debug flag in GroMoreSdkConfig. start then begins the SDK and forwards its success or
 * failure to a StartCallback. isSdkReady only reads the SDK's own flag.
 */
package com.fenrizo.ads.gromore.internal.pangle;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fenrizo.ads.gromore.GroMoreSdkConfig;

/**
 * Initialises and starts the Pangle SDK. The startup coordinator decides when each step runs.
 */
public final class PangleSdkInitializer {
    public interface StartCallback {
        void onSuccess();

        void onFailure(int code, String message);
    }

    private PangleSdkInitializer() {}

    public static void init(Context context, GroMoreSdkConfig config) {
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(config.getAppId())
                .appName(config.getAppName())
                .useMediation(config.isUseMediation())
                .debug(config.isDebug())
                .build());
    }

    public static boolean isSdkReady() {
        return TTAdSdk.isSdkReady();
    }

    /**
     * callback is dereferenced only when the SDK reports back, so a null callback fails then, not
     * on this call.
     */
    public static void start(StartCallback callback) {
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                callback.onSuccess();
            }

            @Override
            public void fail(int code, String message) {
                callback.onFailure(code, message);
            }
        });
    }
}
