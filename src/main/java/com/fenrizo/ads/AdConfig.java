/*
 * Holds the immutable settings supplied at SDK start-up, assembled through the nested Builder,
 * which fills in defaults and silently drops out-of-range or null input before build() copies
 * every field into the final object. Getters return the stored values unchanged, except
 * isAdsEnabled, which turns the three-state override into a plain flag. The extras map is copied
 * at build time, so one Builder can produce several configs, and later putExtra calls never reach
 * an already built instance.
 */
package com.fenrizo.ads;

import com.fenrizo.ads.gromore.GroMoreSlotConfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SDK 初始化配置对象。
 */
public final class AdConfig {

    private final String appId;
    private final String apiAppId;
    private final String appName;
    private final String channel;
    private final boolean debug;
    /**
     * Three-state value: null means setAdsEnabled was never called, while TRUE or FALSE records an
     * explicit choice; isAdsEnabled and getAdsEnabledOverride read it differently.
     */
    private final Boolean adsEnabledOverride;
    private final boolean logEnabled;
    private final AdFeedbackConfig feedbackConfig;
    private final GroMoreSlotConfig slotConfig;
    /**
     * Always positive, because the setter ignores zero and negative input.
     */
    private final int splashTimeoutMillis;
    private final boolean useMediation;
    private final String umengAppKey;
    private final String umengPushSecret;
    private final String track;
    private final String appMark;
    private final String adSwitchRequestUrl;
    private final String realtimeRevenueUploadUrl;
    private final String realtimeRevenueOaid;
    private final String realtimeRevenueDeviceId;
    private final String realtimeRevenueUserId;
    private final boolean fullScreenPreloadEnabled;
    /**
     * Kept within 1 to 20 by the Builder; the interval below is kept within 1 to 10.
     */
    private final int fullScreenPreloadConcurrent;
    private final int fullScreenPreloadIntervalSeconds;
    private final Map<String, String> extras;

    private AdConfig(Builder builder) {
        this.appId = builder.appId;
        this.apiAppId = builder.apiAppId;
        this.appName = builder.appName;
        this.channel = builder.channel;
        this.debug = builder.debug;
        this.adsEnabledOverride = builder.adsEnabledOverride;
        this.logEnabled = builder.logEnabled;
        this.feedbackConfig = builder.feedbackConfig;
        this.slotConfig = builder.slotConfig;
        this.splashTimeoutMillis = builder.splashTimeoutMillis;
        this.useMediation = builder.useMediation;
        this.umengAppKey = builder.umengAppKey;
        this.umengPushSecret = builder.umengPushSecret;
        this.track = builder.track;
        this.appMark = builder.appMark;
        this.adSwitchRequestUrl = builder.adSwitchRequestUrl;
        this.realtimeRevenueUploadUrl = builder.realtimeRevenueUploadUrl;
        this.realtimeRevenueOaid = builder.realtimeRevenueOaid;
        this.realtimeRevenueDeviceId = builder.realtimeRevenueDeviceId;
        this.realtimeRevenueUserId = builder.realtimeRevenueUserId;
        this.fullScreenPreloadEnabled = builder.fullScreenPreloadEnabled;
        this.fullScreenPreloadConcurrent = builder.fullScreenPreloadConcurrent;
        this.fullScreenPreloadIntervalSeconds = builder.fullScreenPreloadIntervalSeconds;
        // Copies the builder's map before wrapping it, so the config does not see later builder
        // changes and callers cannot modify it; insertion order from putExtra is preserved.
        this.extras = Collections.unmodifiableMap(new LinkedHashMap<>(builder.extras));
    }

    public String getAppId() {
        return appId;
    }

    public String getApiAppId() {
        return apiAppId;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isAdsEnabled() {
        // Only an explicit FALSE disables ads: a null override and TRUE both yield true.
        // Boolean.FALSE.equals is used because unboxing a null override would throw.
        return !Boolean.FALSE.equals(adsEnabledOverride);
    }

    /**
     * Returns the raw override so callers can tell "not set" (null) apart from an explicit true.
     */
    public Boolean getAdsEnabledOverride() {
        return adsEnabledOverride;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public AdFeedbackConfig getFeedbackConfig() {
        return feedbackConfig;
    }

    public GroMoreSlotConfig getSlotConfig() {
        return slotConfig;
    }

    public int getSplashTimeoutMillis() {
        return splashTimeoutMillis;
    }

    public boolean isUseMediation() {
        return useMediation;
    }

    public String getUmengAppKey() {
        return umengAppKey;
    }

    public String getUmengPushSecret() {
        return umengPushSecret;
    }

    public String getTrack() {
        return track;
    }

    public String getAppMark() {
        return appMark;
    }

    public String getAdSwitchRequestUrl() {
        return adSwitchRequestUrl;
    }

    public String getRealtimeRevenueUploadUrl() {
        return realtimeRevenueUploadUrl;
    }

    public String getRealtimeRevenueOaid() {
        return realtimeRevenueOaid;
    }

    public String getRealtimeRevenueDeviceId() {
        return realtimeRevenueDeviceId;
    }

    public String getRealtimeRevenueUserId() {
        return realtimeRevenueUserId;
    }

    public boolean isFullScreenPreloadEnabled() {
        return fullScreenPreloadEnabled;
    }

    public int getFullScreenPreloadConcurrent() {
        return fullScreenPreloadConcurrent;
    }

    public int getFullScreenPreloadIntervalSeconds() {
        return fullScreenPreloadIntervalSeconds;
    }

    /**
     * Unmodifiable: put or remove on the returned map throws UnsupportedOperationException.
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Mutable and not synchronized; fields start at the defaults below, and each setter returns
     * this for chaining.
     */
    public static final class Builder {

        private String appId;
        private String apiAppId;
        private String appName;
        private String channel;
        private boolean debug;
        private Boolean adsEnabledOverride;
        private boolean logEnabled;
        private AdFeedbackConfig feedbackConfig;
        /**
         * Built eagerly, so getSlotConfig never returns null: setSlotConfig also refuses null.
         */
        private GroMoreSlotConfig slotConfig = new GroMoreSlotConfig.Builder().build();
        /**
         * Used when setSplashTimeoutMillis is never called, or when it only receives zero or
         * negative values.
         */
        private int splashTimeoutMillis = 5000;
        private boolean useMediation = true;
        private String umengAppKey;
        private String umengPushSecret;
        private String track;
        private String appMark;
        private String adSwitchRequestUrl;
        private String realtimeRevenueUploadUrl;
        private String realtimeRevenueOaid;
        private String realtimeRevenueDeviceId;
        private String realtimeRevenueUserId;
        private boolean fullScreenPreloadEnabled;
        /**
         * Both defaults (1 and 2) sit inside the ranges their setters enforce, [1, 20] and [1,
         * 10].
         */
        private int fullScreenPreloadConcurrent = 1;
        private int fullScreenPreloadIntervalSeconds = 2;
        /**
         * Keeps insertion order; a repeated key overwrites the value but keeps its first position.
         */
        private final Map<String, String> extras = new LinkedHashMap<>();

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setApiAppId(String apiAppId) {
            this.apiAppId = apiAppId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * 宿主级广告开关。
         */
        public Builder setAdsEnabled(boolean adsEnabled) {
            // Autoboxes into the override field, moving it from null to an explicit TRUE or FALSE;
            // no setter here restores null.
            this.adsEnabledOverride = adsEnabled;
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setFeedbackConfig(AdFeedbackConfig feedbackConfig) {
            this.feedbackConfig = feedbackConfig;
            return this;
        }

        public Builder setSlotConfig(GroMoreSlotConfig slotConfig) {
            // A null argument is ignored, and the current value, initially the default slot
            // config, is kept.
            if (slotConfig != null) {
                this.slotConfig = slotConfig;
            }
            return this;
        }

        public Builder setSplashTimeoutMillis(int splashTimeoutMillis) {
            // Zero or negative values are ignored; for example, setSplashTimeoutMillis(0) leaves
            // 5000.
            if (splashTimeoutMillis > 0) {
                this.splashTimeoutMillis = splashTimeoutMillis;
            }
            return this;
        }

        public Builder setUseMediation(boolean useMediation) {
            this.useMediation = useMediation;
            return this;
        }

        public Builder setUmengAppKey(String umengAppKey) {
            this.umengAppKey = umengAppKey;
            return this;
        }

        public Builder setUmengPushSecret(String umengPushSecret) {
            this.umengPushSecret = umengPushSecret;
            return this;
        }

        public Builder setTrack(String track) {
            this.track = track;
            return this;
        }

        public Builder setAppMark(String appMark) {
            this.appMark = appMark;
            return this;
        }

        public Builder setAdSwitchRequestUrl(String adSwitchRequestUrl) {
            this.adSwitchRequestUrl = adSwitchRequestUrl;
            return this;
        }

        public Builder setRealtimeRevenueUploadUrl(String realtimeRevenueUploadUrl) {
            this.realtimeRevenueUploadUrl = realtimeRevenueUploadUrl;
            return this;
        }

        public Builder setRealtimeRevenueOaid(String realtimeRevenueOaid) {
            this.realtimeRevenueOaid = realtimeRevenueOaid;
            return this;
        }

        public Builder setRealtimeRevenueDeviceId(String realtimeRevenueDeviceId) {
            this.realtimeRevenueDeviceId = realtimeRevenueDeviceId;
            return this;
        }

        public Builder setRealtimeRevenueUserId(String realtimeRevenueUserId) {
            this.realtimeRevenueUserId = realtimeRevenueUserId;
            return this;
        }

        public Builder setFullScreenPreloadEnabled(boolean fullScreenPreloadEnabled) {
            this.fullScreenPreloadEnabled = fullScreenPreloadEnabled;
            return this;
        }

        public Builder setInterstitialPreloadEnabled(boolean interstitialPreloadEnabled) {
            // Alias that delegates to the full-screen setter. The interstitial setters below also
            // delegate, so both names write the same fields under the same range checks.
            return setFullScreenPreloadEnabled(interstitialPreloadEnabled);
        }

        public Builder setFullScreenPreloadConcurrent(int fullScreenPreloadConcurrent) {
            // Values outside 1 to 20 are dropped without error, keeping the previous value:
            // calling 5 and then 25 leaves 5.
            if (fullScreenPreloadConcurrent >= 1 && fullScreenPreloadConcurrent <= 20) {
                this.fullScreenPreloadConcurrent = fullScreenPreloadConcurrent;
            }
            return this;
        }

        public Builder setInterstitialPreloadConcurrent(int interstitialPreloadConcurrent) {
            return setFullScreenPreloadConcurrent(interstitialPreloadConcurrent);
        }

        public Builder setFullScreenPreloadIntervalSeconds(int fullScreenPreloadIntervalSeconds) {
            // Same silent-drop rule, with range 1 to 10: passing 0 or 11 keeps the current
            // interval, which is 2 by default.
            if (fullScreenPreloadIntervalSeconds >= 1 && fullScreenPreloadIntervalSeconds <= 10) {
                this.fullScreenPreloadIntervalSeconds = fullScreenPreloadIntervalSeconds;
            }
            return this;
        }

        public Builder setInterstitialPreloadIntervalSeconds(int interstitialPreloadIntervalSeconds) {
            return setFullScreenPreloadIntervalSeconds(interstitialPreloadIntervalSeconds);
        }

        public Builder putExtra(String key, String value) {
            // Null keys or values are skipped silently rather than stored or rejected.
            if (key != null && value != null) {
                this.extras.put(key, value);
            }
            return this;
        }

        public AdConfig build() {
            // Snapshots the builder. The builder stays usable, and changes made through its
            // setters afterwards do not affect this instance.
            return new AdConfig(this);
        }
    }
}
