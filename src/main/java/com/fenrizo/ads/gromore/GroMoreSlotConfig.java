/*
 * Immutable holder of per-format default code ids, assembled through the nested Builder. Setters
 * store values on the builder, and build copies all six into final fields of a new config. Nothing
 * is validated here, so blank strings are kept as given.
 */
package com.fenrizo.ads.gromore;

/**
 * Default GroMore code ids per ad format. A load without an explicit slot id falls back to these.
 * Values are stored as given; unset ones stay null.
 */
public final class GroMoreSlotConfig {
    private final String splashCodeId;
    private final String rewardCodeId;
    private final String fullScreenCodeId;
    private final String bannerCodeId;
    private final String feedCodeId;
    private final String drawCodeId;

    /**
     * Fields are copied at construction, so changing the builder after build leaves earlier
     * configs unchanged, and one builder can produce several configs.
     */
    private GroMoreSlotConfig(Builder builder) {
        splashCodeId = builder.splashCodeId;
        rewardCodeId = builder.rewardCodeId;
        fullScreenCodeId = builder.fullScreenCodeId;
        bannerCodeId = builder.bannerCodeId;
        feedCodeId = builder.feedCodeId;
        drawCodeId = builder.drawCodeId;
    }

    public String getSplashCodeId() {
        return splashCodeId;
    }

    public String getRewardCodeId() {
        return rewardCodeId;
    }

    public String getFullScreenCodeId() {
        return fullScreenCodeId;
    }

    public String getBannerCodeId() {
        return bannerCodeId;
    }

    public String getFeedCodeId() {
        return feedCodeId;
    }

    public String getDrawCodeId() {
        return drawCodeId;
    }

    /**
     * Setters return the builder for chaining. Calling one twice keeps the last value, and passing
     * null clears a value set earlier.
     */
    public static final class Builder {
        private String splashCodeId;
        private String rewardCodeId;
        private String fullScreenCodeId;
        private String bannerCodeId;
        private String feedCodeId;
        private String drawCodeId;

        public Builder() {
        }

        public Builder setSplashCodeId(String splashCodeId) {
            this.splashCodeId = splashCodeId;
            return this;
        }

        public Builder setRewardCodeId(String rewardCodeId) {
            this.rewardCodeId = rewardCodeId;
            return this;
        }

        public Builder setFullScreenCodeId(String fullScreenCodeId) {
            this.fullScreenCodeId = fullScreenCodeId;
            return this;
        }

        public Builder setBannerCodeId(String bannerCodeId) {
            this.bannerCodeId = bannerCodeId;
            return this;
        }

        public Builder setFeedCodeId(String feedCodeId) {
            this.feedCodeId = feedCodeId;
            return this;
        }

        public Builder setDrawCodeId(String drawCodeId) {
            this.drawCodeId = drawCodeId;
            return this;
        }

        /**
         * A setter that was never called leaves its getter returning null: a config built with
         * only setSplashCodeId has null reward, full-screen, banner, feed and draw ids.
         */
        public GroMoreSlotConfig build() {
            return new GroMoreSlotConfig(this);
        }
    }
}
