/*
 * Carries the parameters of one ad request, built through a Builder that requires a scene and
 * silently ignores out-of-range numbers. build() copies the builder's values and takes a fresh
 * unmodifiable copy of the extras, so one builder can produce several independent requests. The
 * business key is stored unchecked here; AdDisplayPolicy validates its format and type in MANUAL
 * mode.
 */
package com.fenrizo.ads;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 广告请求参数。
 */
public final class AdRequest {

    private final AdScene scene;
    private final int widthDp;
    private final int heightDp;
    private final int adCount;
    private final boolean muted;
    private final String userId;
    private final String rewardName;
    private final int rewardAmount;
    private final String customData;
    /**
     * May be null; the deprecated AdManager overloads build requests without it.
     */
    private final String adKey;
    private final Map<String, String> extras;

    private AdRequest(Builder builder) {
        this.scene = builder.scene;
        this.widthDp = builder.widthDp;
        this.heightDp = builder.heightDp;
        this.adCount = builder.adCount;
        this.muted = builder.muted;
        this.userId = builder.userId;
        this.rewardName = builder.rewardName;
        this.rewardAmount = builder.rewardAmount;
        this.customData = builder.customData;
        this.adKey = builder.adKey;
        // Copies, then wraps, so later putExtra calls on the builder do not change this request
        // and callers cannot modify the map.
        this.extras = Collections.unmodifiableMap(new LinkedHashMap<>(builder.extras));
    }

    public static Builder newBuilder(AdScene scene) {
        return new Builder(scene);
    }

    public AdScene getScene() {
        return scene;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public int getHeightDp() {
        return heightDp;
    }

    public int getAdCount() {
        return adCount;
    }

    public boolean isMuted() {
        return muted;
    }

    public String getUserId() {
        return userId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getCustomData() {
        return customData;
    }

    public String getAdKey() {
        return adKey;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public static final class Builder {

        /**
         * Final and checked in the constructor, so every built request has a non-null scene.
         */
        private final AdScene scene;
        private int widthDp;
        private int heightDp;
        /**
         * Defaults: one ad, muted, and 0 for width, height and reward amount.
         */
        private int adCount = 1;
        private boolean muted = true;
        private String userId;
        private String rewardName;
        private int rewardAmount;
        private String customData;
        private String adKey;
        private final Map<String, String> extras = new LinkedHashMap<>();

        private Builder(AdScene scene) {
            if (scene == null) {
                throw new IllegalArgumentException("scene == null");
            }
            this.scene = scene;
        }

        public Builder setWidthDp(int widthDp) {
            // Negative sizes are ignored and the previous value is kept; 0, the default, is
            // accepted.
            if (widthDp >= 0) {
                this.widthDp = widthDp;
            }
            return this;
        }

        public Builder setHeightDp(int heightDp) {
            if (heightDp >= 0) {
                this.heightDp = heightDp;
            }
            return this;
        }

        public Builder setAdCount(int adCount) {
            // Zero or negative counts are ignored: setAdCount(0) leaves 1.
            if (adCount > 0) {
                this.adCount = adCount;
            }
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            // Negative amounts are ignored; 0 is allowed.
            if (rewardAmount >= 0) {
                this.rewardAmount = rewardAmount;
            }
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setAdKey(String adKey) {
            this.adKey = adKey;
            return this;
        }

        public Builder putExtra(String key, String value) {
            // Null keys or values are dropped; a repeated key replaces the value and keeps its
            // original position.
            if (key != null && value != null) {
                this.extras.put(key, value);
            }
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
