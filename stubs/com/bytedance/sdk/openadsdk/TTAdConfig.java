/*
 * Stand-in for the ByteDance Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk). The real SDK is
 * not served on Maven Central, and ad services are not rebuilt: this has only the members the
 * project calls, and a plain behaviour that lets its code run. The config is kept by TTAdSdk.init.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private String appId;
    private String appName;
    private boolean useMediation;
    private boolean debug;

    private TTAdConfig() {}

    public static final class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
