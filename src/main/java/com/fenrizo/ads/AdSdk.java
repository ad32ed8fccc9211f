/*
 * The host calls initialize with an AdConfig and then start. initialize translates the config into
 * a GroMoreSdkConfig, pre-initializes GroMore and installs a GroMoreAdProvider. start finishes
 * GroMore startup and then lets the provider begin preloading. manager() returns a single
 * AdManager whose provider is swapped in place on each later initialize, and the switch queries
 * forward to GroMoreSdk.
 */
package com.fenrizo.ads;

import android.content.Context;

import com.fenrizo.ads.gromore.GroMoreInitListener;
import com.fenrizo.ads.gromore.GroMoreSdk;
import com.fenrizo.ads.gromore.GroMoreSdkConfig;
import com.fenrizo.ads.internal.AdDebugLogger;
import com.fenrizo.ads.internal.AdProvider;
import com.fenrizo.ads.internal.gromore.GroMoreAdProvider;

/**
 * SDK 静态门面：初始化、启动、广告开关查询与 {@link AdManager} 单例。
 */
public final class AdSdk {

    private static final String TAG = "AdSdk";

    /**
     * Set at the start of initialize, before GroMore checks it, so it stays set even when
     * pre-initialize rejects the config.
     */
    private static volatile AdConfig config;
    /**
     * The application context when one exists, set only after pre-initialize succeeds; start hands
     * it to the provider.
     */
    private static volatile Context appContext;
    /**
     * Guarded by AdSdk.class. The provider exists before initialize so manager() never fails;
     * initialize swaps in one that holds the config.
     */
    private static AdProvider provider;
    private static AdManager manager;

    private AdSdk() {
    }

    /**
     * Maps the config onto GroMore and pre-initializes it. A config GroMore rejects (for example a
     * blank app id) is logged and leaves the SDK uninitialized, so the host keeps running without
     * ads.
     */
    public static void initialize(Context context, AdConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config == null");
        }
        AdSdk.config = config;
        // Logging is switched first, so the rejection warning below already follows the host's
        // setting.
        AdDebugLogger.setEnabled(config.isLogEnabled());
        try {
            GroMoreSdk.preInitialize(context, toGroMoreConfig(config));
        } catch (IllegalArgumentException exception) {
            AdDebugLogger.w(TAG, "GroMore pre-initialize rejected the config: " + exception.getMessage());
            // Returning here leaves provider, manager and appContext as they were.
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // Keeps the application context rather than a possibly short-lived activity, falling back
        // to the given context when it has none.
        appContext = applicationContext == null ? context : applicationContext;
        AdProvider previous;
        // Replacing the provider and pointing an existing manager at it happen under one lock, so
        // manager() and currentProvider() see either the old pair or the new one, never a mix.
        synchronized (AdSdk.class) {
            previous = provider;
            provider = new GroMoreAdProvider(config);
            if (manager != null) {
                manager.setProvider(provider);
            }
        }
        // The old provider's preloaded ads are cleared after the lock is released, so its cleanup
        // does not hold AdSdk.class.
        if (previous != null) {
            previous.clearPreloadedAds();
        }
    }

    /**
     * Success (once GroMore is started) starts the provider's full-screen preload. A null
     * callback is allowed.
     */
    public static void start(final StartCallback callback) {
        // Checked first, so a start without a successful initialize reports failure -1 at once
        // instead of reaching GroMore.
        if (!GroMoreSdk.isInitialized()) {
            if (callback != null) {
                callback.onFailure(new AdError(-1, "Ad SDK is not initialized.", null, null));
            }
            return;
        }
        GroMoreSdk.start(new GroMoreInitListener() {
            @Override
            public void onSuccess() {
                // The provider is read when GroMore reports success, so a provider installed by a
                // later initialize is the one that preloads.
                currentProvider().onSdkInitialized(appContext);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(new AdError(code, message, null, null));
                }
            }
        });
    }

    public static void markPrivacyPolicyReadFull(Context context) {
        GroMoreSdk.markPrivacyPolicyReadFull(context);
    }

    /**
     * Never null. Before initialize the manager rejects every request through the display policy.
     */
    public static AdManager manager() {
        synchronized (AdSdk.class) {
            if (manager == null) {
                // Before initialize this uses a provider built with a null config.
                manager = new AdManager(currentProvider());
            }
            return manager;
        }
    }

    public static boolean isReady() {
        return GroMoreSdk.isReady();
    }

    /**
     * False, not an exception, before initialize: the display policy asks this on every request.
     */
    public static boolean isAdsEnabled() {
        try {
            return GroMoreSdk.isAdsEnabled();
        } catch (IllegalStateException notInitialized) {
            return false;
        }
    }

    public static boolean isAdConfigReady() {
        return GroMoreSdk.isAdConfigReady();
    }

    public static String getAdMode() {
        return GroMoreSdk.getAdMode();
    }

    public static boolean isAdKeyEnabled(String adKey) {
        return GroMoreSdk.isAdKeyEnabled(adKey);
    }

    /**
     * Null before initialize or when the host set no feedback config.
     */
    public static AdFeedbackConfig getFeedbackConfig() {
        AdConfig current = config;
        return current == null ? null : current.getFeedbackConfig();
    }

    private static AdProvider currentProvider() {
        synchronized (AdSdk.class) {
            // Created lazily with whatever config is current, which is null before initialize;
            // initialize later replaces it.
            if (provider == null) {
                provider = new GroMoreAdProvider(config);
            }
            return provider;
        }
    }

    private static GroMoreSdkConfig toGroMoreConfig(AdConfig config) {
        // A field-by-field copy. It runs inside initialize's try, so an IllegalArgumentException
        // thrown here is caught and logged just like one from preInitialize.
        GroMoreSdkConfig.Builder builder = new GroMoreSdkConfig.Builder(config.getAppId(), config.getAppName())
                .setApiAppId(config.getApiAppId())
                .setChannel(config.getChannel())
                .setTrack(config.getTrack())
                .setAppMark(config.getAppMark())
                .setUmengAppKey(config.getUmengAppKey())
                .setUmengPushSecret(config.getUmengPushSecret())
                .setDebug(config.isDebug())
                .setUseMediation(config.isUseMediation())
                .setSplashTimeoutMillis(config.getSplashTimeoutMillis())
                .setSlotConfig(config.getSlotConfig())
                .setAdSwitchRequestUrl(config.getAdSwitchRequestUrl())
                .setRealtimeRevenueUploadUrl(config.getRealtimeRevenueUploadUrl())
                .setRealtimeRevenueOaid(config.getRealtimeRevenueOaid())
                .setRealtimeRevenueDeviceId(config.getRealtimeRevenueDeviceId())
                .setRealtimeRevenueUserId(config.getRealtimeRevenueUserId())
                .setFullScreenPreloadEnabled(config.isFullScreenPreloadEnabled())
                .setFullScreenPreloadConcurrent(config.getFullScreenPreloadConcurrent())
                .setFullScreenPreloadIntervalSeconds(config.getFullScreenPreloadIntervalSeconds());
        // Only an explicit host switch is passed on; unset leaves GroMore to the ad switch.
        if (config.getAdsEnabledOverride() != null) {
            // Unboxed here; the null check above keeps it from throwing.
            builder.setAdsEnabled(config.getAdsEnabledOverride());
        }
        return builder.build();
    }

    /**
     * A class rather than an interface so Kotlin can extend it with only the methods it needs.
     */
    public abstract static class StartCallback {

        public void onSuccess() {
        }

        public void onFailure(AdError error) {
        }
    }
}
