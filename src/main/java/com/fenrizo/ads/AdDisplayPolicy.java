/*
 * Decides whether an ad request may proceed: it returns null to allow it, or an AdError carrying
 * one of the negative codes below plus the scene's type and code id. Checks run in a fixed order,
 * so the first failing one wins: global switch, then config readiness, then, only in MANUAL mode,
 * the business key's presence, format, type prefix and per-key enablement. The public overloads
 * read live state from AdSdk; the package-private ones take that state as arguments and apply the
 * same sequence.
 */
package com.fenrizo.ads;

import java.util.regex.Pattern;

/**
 * 宿主显示策略：决定广告是否可以进入拉取/展示流程。
 */
public final class AdDisplayPolicy {

    public static final int ADS_DISABLED = -2;
    public static final int AD_CONFIG_NOT_READY = -9100;
    public static final int AD_KEY_REQUIRED = -9101;
    public static final int AD_KEY_INVALID = -9102;
    public static final int AD_KEY_TYPE_MISMATCH = -9103;
    public static final int AD_KEY_NOT_ENABLED = -9104;

    /**
     * Accepts "ad_", one of five type words, an underscore, then a lowercase letter or digit
     * followed by lowercase letters, digits or underscores. For example, "ad_splash_" alone or
     * "ad_Banner_x" fails with AD_KEY_INVALID.
     */
    private static final Pattern KEY_PATTERN =
            Pattern.compile("^ad_(half|splash|banner|info|video)_[a-z0-9][a-z0-9_]*$");

    private AdDisplayPolicy() {
    }

    /**
     * A null request is passed on as a null scene and a null key rather than rejected up front.
     */
    public static AdError evaluate(AdRequest request) {
        return evaluate(
                request == null ? null : request.getScene(),
                request == null ? null : request.getAdKey()
        );
    }

    public static AdError evaluate(AdScene scene, String adKey) {
        if (!AdSdk.isAdsEnabled()) {
            return error(ADS_DISABLED, "Ads are disabled.", scene);
        }
        if (!AdSdk.isAdConfigReady()) {
            return error(AD_CONFIG_NOT_READY, "Ad switch config is not ready.", scene);
        }
        // Any mode other than MANUAL (after trimming and upper-casing) allows the request here, so
        // keys are neither required nor checked.
        if (!AdMode.isManual(AdSdk.getAdMode())) {
            return null;
        }
        if (adKey == null || adKey.isEmpty()) {
            return error(AD_KEY_REQUIRED, "Ad business key is required.", scene);
        }
        if (!KEY_PATTERN.matcher(adKey).matches()) {
            return error(AD_KEY_INVALID, "Ad business key is invalid.", scene);
        }
        // Format alone is not enough: the key "ad_info_home" passes the pattern, but a FULL_SCREEN
        // scene expects the prefix "ad_half_", so it fails with AD_KEY_TYPE_MISMATCH.
        String prefix = prefixFor(scene == null ? null : scene.getType());
        if (prefix == null || !adKey.startsWith(prefix)) {
            return error(AD_KEY_TYPE_MISMATCH, "Ad business key does not match the ad type.", scene);
        }
        if (!AdSdk.isAdKeyEnabled(adKey)) {
            return error(AD_KEY_NOT_ENABLED, "Ad business key is not enabled.", scene);
        }
        return null;
    }

    public static boolean canShow(AdScene scene, String adKey) {
        return evaluate(scene, adKey) == null;
    }

    static AdError evaluate(AdScene scene, String adKey,
                            boolean configReady,
                            boolean adsEnabled,
                            boolean adKeyEnabled) {
        // Fixes the mode to MANUAL, so every key check runs.
        return evaluate(scene, adKey, configReady, adsEnabled, AdMode.MANUAL, adKeyEnabled);
    }

    static AdError evaluate(AdScene scene, String adKey,
                            boolean configReady,
                            boolean adsEnabled,
                            String adMode,
                            boolean adKeyEnabled) {
        if (!adsEnabled) {
            return error(ADS_DISABLED, "Ads are disabled.", scene);
        }
        if (!configReady) {
            return error(AD_CONFIG_NOT_READY, "Ad switch config is not ready.", scene);
        }
        if (!AdMode.isManual(adMode)) {
            return null;
        }
        if (adKey == null || adKey.isEmpty()) {
            return error(AD_KEY_REQUIRED, "Ad business key is required.", scene);
        }
        if (!KEY_PATTERN.matcher(adKey).matches()) {
            return error(AD_KEY_INVALID, "Ad business key is invalid.", scene);
        }
        String prefix = prefixFor(scene == null ? null : scene.getType());
        if (prefix == null || !adKey.startsWith(prefix)) {
            return error(AD_KEY_TYPE_MISMATCH, "Ad business key does not match the ad type.", scene);
        }
        if (!adKeyEnabled) {
            return error(AD_KEY_NOT_ENABLED, "Ad business key is not enabled.", scene);
        }
        return null;
    }

    /**
     * Maps each ad type to the key prefix it accepts. FEED and DRAW share "ad_info_"; a null or
     * unlisted type returns null, which callers treat as a mismatch.
     */
    private static String prefixFor(AdType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case FULL_SCREEN:
                return "ad_half_";
            case SPLASH:
                return "ad_splash_";
            case BANNER:
                return "ad_banner_";
            case FEED:
            case DRAW:
                return "ad_info_";
            case REWARDED:
                return "ad_video_";
            default:
                return null;
        }
    }

    private static AdError error(int code, String message, AdScene scene) {
        return new AdError(
                code,
                message,
                scene == null ? null : scene.getType(),
                scene == null ? null : scene.getCodeId()
        );
    }
}
