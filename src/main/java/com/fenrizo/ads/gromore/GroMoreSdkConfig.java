/*
 * Holds an immutable set of ad settings produced by the nested Builder. The Builder starts with
 * defaults (mediation on, 5000 ms splash timeout, a default slot config, full-screen preload
 * concurrency 1 and interval 2 s), and its range-checked setters ignore values outside their
 * ranges instead of throwing. build copies every builder field into a new instance through the
 * private constructor, so later builder calls do not change a config already built. The ads flag
 * is kept as a nullable override that isAdsEnabled reads as enabled unless it is explicitly false.
 */
package com.fenrizo.ads.gromore;

public final class GroMoreSdkConfig {
    /**
     * Endpoint paths with a leading slash and no host part; nothing in this class joins them to a
     * host.
     */
    public static final String DEFAULT_AD_SWITCH_PATH = "/api/client/config/ad-switch";
    public static final String DEFAULT_REALTIME_REVENUE_UPLOAD_PATH =
            "/api/v1/android/ad/realtime/revenue";
    public static final String DEFAULT_ACTIVATION_REPORT_PATH = "/api/v1/android/activation/report";

    private final String appId;
    private final String apiAppId;
    private final String appName;
    private final String channel;
    private final String oaid;
    private final String androidId;
    private final String deviceId;
    private final String userId;
    private final String track;
    private final String appMark;
    private final String umengAppKey;
    private final String umengPushSecret;
    /**
     * Preload settings arrive already range-checked by the Builder: concurrency 1 to 20, interval
     * 1 to 10 seconds, or the defaults 1 and 2.
     */
    private final boolean fullScreenPreloadEnabled;
    private final int fullScreenPreloadConcurrent;
    private final int fullScreenPreloadIntervalSeconds;
    private final boolean debug;
    private final boolean useMediation;
    /**
     * Always positive when built through the Builder, because non-positive values are ignored
     * there.
     */
    private final int splashTimeoutMillis;
    /**
     * Never null through the Builder, which starts with a default and ignores null.
     */
    private final GroMoreSlotConfig slotConfig;
    private final GroMoreAdReporter adReporter;
    private final String adSwitchRequestUrl;
    private final String realtimeRevenueUploadUrl;
    private final String realtimeRevenueAppId;
    private final String realtimeRevenueOaid;
    private final String realtimeRevenueDeviceId;
    private final String realtimeRevenueUserId;
    /**
     * Tri-state: null when the Builder's setAdsEnabled was never called, else the last value
     * passed.
     */
    private final Boolean adsEnabledOverride;

    /**
     * Copies fields one by one, so a new field must be added here as well or it silently keeps its
     * default.
     */
    private GroMoreSdkConfig(Builder builder) {
        appId = builder.appId;
        apiAppId = builder.apiAppId;
        appName = builder.appName;
        adsEnabledOverride = builder.adsEnabledOverride;
        debug = builder.debug;
        useMediation = builder.useMediation;
        splashTimeoutMillis = builder.splashTimeoutMillis;
        slotConfig = builder.slotConfig;
        adReporter = builder.adReporter;
        adSwitchRequestUrl = builder.adSwitchRequestUrl;
        realtimeRevenueUploadUrl = builder.realtimeRevenueUploadUrl;
        realtimeRevenueAppId = builder.realtimeRevenueAppId;
        realtimeRevenueOaid = builder.realtimeRevenueOaid;
        realtimeRevenueDeviceId = builder.realtimeRevenueDeviceId;
        realtimeRevenueUserId = builder.realtimeRevenueUserId;
        channel = builder.channel;
        oaid = builder.oaid;
        androidId = builder.androidId;
        deviceId = builder.deviceId;
        userId = builder.userId;
        track = builder.track;
        appMark = builder.appMark;
        umengAppKey = builder.umengAppKey;
        umengPushSecret = builder.umengPushSecret;
        fullScreenPreloadEnabled = builder.fullScreenPreloadEnabled;
        fullScreenPreloadConcurrent = builder.fullScreenPreloadConcurrent;
        fullScreenPreloadIntervalSeconds = builder.fullScreenPreloadIntervalSeconds;
    }

    public String getAppId() {
        return appId;
    }

    public String getApiAppId() {
        return apiAppId;
    }

    public String getChannel() {
        return channel;
    }

    public String getOaid() {
        return oaid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getTrack() {
        return track;
    }

    public String getAppMark() {
        return appMark;
    }

    public String getUmengAppKey() {
        return umengAppKey;
    }

    public String getUmengPushSecret() {
        return umengPushSecret;
    }

    /**
     * 是否自动预加载全屏广告。
     */
    public boolean isFullScreenPreloadEnabled() {
        return fullScreenPreloadEnabled;
    }

    public int getFullScreenPreloadConcurrent() {
        return fullScreenPreloadConcurrent;
    }

    public int getFullScreenPreloadIntervalSeconds() {
        return fullScreenPreloadIntervalSeconds;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Example: null override returns true, TRUE returns true, only FALSE returns false.
     */
    public boolean isAdsEnabled() {
        return !Boolean.FALSE.equals(adsEnabledOverride);
    }

    /**
     * Returns null when the Builder never set it, which lets callers tell unset apart from true.
     */
    public Boolean getAdsEnabledOverride() {
        return adsEnabledOverride;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isUseMediation() {
        return useMediation;
    }

    public int getSplashTimeoutMillis() {
        return splashTimeoutMillis;
    }

    public GroMoreSlotConfig getSlotConfig() {
        return slotConfig;
    }

    /**
     * May be null, since the Builder has no default and accepts null.
     */
    public GroMoreAdReporter getAdReporter() {
        return adReporter;
    }

    /**
     * Null unless set; no default path is filled in here.
     */
    public String getAdSwitchRequestUrl() {
        return adSwitchRequestUrl;
    }

    public String getRealtimeRevenueUploadUrl() {
        return realtimeRevenueUploadUrl;
    }

    @Deprecated
    public String getRealtimeRevenueAppId() {
        return realtimeRevenueAppId;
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

    public static final class Builder {
        /**
         * Set only by the constructor and not checked for null or blank.
         */
        private final String appId;
        private final String appName;
        private String apiAppId;
        private Boolean adsEnabledOverride;
        private boolean debug;
        /**
         * Mediation defaults to on, unlike debug and preload, which default to false.
         */
        private boolean useMediation = true;
        private int splashTimeoutMillis = 5000;
        /**
         * Each Builder creates its own default slot config, so configs from separate Builders do
         * not share one.
         */
        private GroMoreSlotConfig slotConfig = new GroMoreSlotConfig.Builder().build();
        private GroMoreAdReporter adReporter;
        private String adSwitchRequestUrl;
        private String realtimeRevenueUploadUrl;
        private String realtimeRevenueAppId;
        private String realtimeRevenueOaid;
        private String realtimeRevenueDeviceId;
        private String realtimeRevenueUserId;
        private String channel;
        private String oaid;
        private String androidId;
        private String deviceId;
        private String userId;
        private String track;
        private String appMark;
        private String umengAppKey;
        private String umengPushSecret;
        private boolean fullScreenPreloadEnabled;
        /**
         * Defaults match what the range-checked setters keep when given out-of-range values.
         */
        private int fullScreenPreloadConcurrent = 1;
        private int fullScreenPreloadIntervalSeconds = 2;

        /**
         * Both values are required at construction and cannot be changed afterwards through this
         * Builder.
         */
        public Builder(String appId, String appName) {
            this.appId = appId;
            this.appName = appName;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setApiAppId(String apiAppId) {
            this.apiAppId = apiAppId;
            return this;
        }

        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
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

        public Builder setUmengAppKey(String umengAppKey) {
            this.umengAppKey = umengAppKey;
            return this;
        }

        public Builder setUmengPushSecret(String umengPushSecret) {
            this.umengPushSecret = umengPushSecret;
            return this;
        }

        /**
         * 设置是否自动预加载全屏广告。
         *
         * @param fullScreenPreloadEnabled true 表示自动预加载
         */
        public Builder setFullScreenPreloadEnabled(boolean fullScreenPreloadEnabled) {
            this.fullScreenPreloadEnabled = fullScreenPreloadEnabled;
            return this;
        }

        /**
         * 旧命名，等同于 {@link #setFullScreenPreloadEnabled(boolean)}。
         */
        public Builder setInterstitialPreloadEnabled(boolean interstitialPreloadEnabled) {
            // Delegates, so both names write the same field and the last call wins.
            return setFullScreenPreloadEnabled(interstitialPreloadEnabled);
        }

        /**
         * 设置全屏广告预加载并发数，范围 1~20，超出范围时忽略。
         *
         * @param concurrent 并发数
         */
        public Builder setFullScreenPreloadConcurrent(int concurrent) {
            // Example: 21 or 0 leaves the current value (default 1) untouched; 20 is accepted.
            if (concurrent >= 1 && concurrent <= 20) {
                fullScreenPreloadConcurrent = concurrent;
            }
            return this;
        }

        /**
         * 旧命名，等同于 {@link #setFullScreenPreloadConcurrent(int)}。
         */
        public Builder setInterstitialPreloadConcurrent(int concurrent) {
            return setFullScreenPreloadConcurrent(concurrent);
        }

        /**
         * 设置全屏广告预加载间隔秒数，范围 1~10，超出范围时忽略。
         *
         * @param seconds 秒数
         */
        public Builder setFullScreenPreloadIntervalSeconds(int seconds) {
            // Example: 11 leaves the current value (default 2) untouched; 10 is accepted.
            if (seconds >= 1 && seconds <= 10) {
                fullScreenPreloadIntervalSeconds = seconds;
            }
            return this;
        }

        /**
         * 旧命名，等同于 {@link #setFullScreenPreloadIntervalSeconds(int)}。
         */
        public Builder setInterstitialPreloadIntervalSeconds(int seconds) {
            return setFullScreenPreloadIntervalSeconds(seconds);
        }

        public Builder setAdsEnabled(boolean enabled) {
            // Once called, the override can only be switched between true and false; no setter
            // puts it back to null.
            adsEnabledOverride = enabled;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setUseMediation(boolean useMediation) {
            this.useMediation = useMediation;
            return this;
        }

        public Builder setSplashTimeoutMillis(int splashTimeoutMillis) {
            // Zero or negative values keep the current timeout, default 5000 ms.
            if (splashTimeoutMillis > 0) {
                this.splashTimeoutMillis = splashTimeoutMillis;
            }
            return this;
        }

        public Builder setSlotConfig(GroMoreSlotConfig slotConfig) {
            // Null keeps the previous slot config, so the built config's slot config is never
            // null.
            if (slotConfig != null) {
                this.slotConfig = slotConfig;
            }
            return this;
        }

        public Builder setAdReporter(GroMoreAdReporter adReporter) {
            // Null is accepted and clears a reporter set earlier.
            this.adReporter = adReporter;
            return this;
        }

        public Builder setAdSwitchRequestUrl(String adSwitchRequestUrl) {
            // Stored as given, without checks for blank or format.
            this.adSwitchRequestUrl = adSwitchRequestUrl;
            return this;
        }

        public Builder setRealtimeRevenueUploadUrl(String realtimeRevenueUploadUrl) {
            this.realtimeRevenueUploadUrl = realtimeRevenueUploadUrl;
            return this;
        }

        @Deprecated public Builder setRealtimeRevenueAppId(String realtimeRevenueAppId) {
            this.realtimeRevenueAppId = realtimeRevenueAppId;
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

        public GroMoreSdkConfig build() {
            // Can be called more than once; each instance copies the current builder state, and
            // all of them share the same slot config and reporter references.
            return new GroMoreSdkConfig(this);
        }
    }
}
