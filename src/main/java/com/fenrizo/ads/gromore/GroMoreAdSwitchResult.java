/*
 * Immutable outcome of an ad switch resolution, carrying its source, the server's response fields,
 * the timing data and the set of enabled ad keys. The two shorter constructors chain to the full
 * one with a null adMode, and the shortest also passes no keys and no fingerprint. The full
 * constructor normalizes the ad mode and stores the keys as an unmodifiable copy, which is forced
 * empty when ads are disabled. isAdKeyEnabled and hasEnabledAdKeyPrefix first check adsEnabled,
 * then allow everything unless the mode is manual, and only in manual mode check the key set.
 */
package com.fenrizo.ads.gromore;

import com.fenrizo.ads.AdMode;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Result of the ad switch resolution.
 */
public final class GroMoreAdSwitchResult {
    /**
     * Source labels; the client marks freshly fetched results with SOURCE_NETWORK.
     */
    public static final String SOURCE_NETWORK = "network";
    public static final String SOURCE_CACHE = "cache";
    public static final String SOURCE_DEFAULT = "default";

    private final boolean adsEnabled;
    private final String source;
    private final int responseCode;
    private final String responseMessage;
    private final String adMode;
    private final String mode;
    private final String modeLabel;
    private final String disabledReason;
    private final Integer ttlSeconds;
    private final Long serverTime;
    /**
     * Local epoch milliseconds at the time the result was built; the client passes
     * System.currentTimeMillis().
     */
    private final long resolvedAt;
    private final Set<String> enabledAdKeys;
    /**
     * Fingerprint of the query that produced this result; the client uses it to read and write the
     * cache.
     */
    private final String requestFingerprint;

    GroMoreAdSwitchResult(boolean adsEnabled,
                          String source,
                          int responseCode,
                          String responseMessage,
                          String mode,
                          String modeLabel,
                          String disabledReason,
                          Integer ttlSeconds,
                          Long serverTime,
                          long resolvedAt) {
        // Passes null as adMode and an empty key set, so in manual mode no ad key counts as
        // enabled.
        this(adsEnabled,
                source,
                responseCode,
                responseMessage,
                null,
                mode,
                modeLabel,
                disabledReason,
                ttlSeconds,
                serverTime,
                resolvedAt,
                Collections.emptySet(),
                null);
    }

    GroMoreAdSwitchResult(boolean adsEnabled,
                          String source,
                          int responseCode,
                          String responseMessage,
                          String mode,
                          String modeLabel,
                          String disabledReason,
                          Integer ttlSeconds,
                          Long serverTime,
                          long resolvedAt,
                          Set<String> enabledAdKeys,
                          String requestFingerprint) {
        this(adsEnabled,
                source,
                responseCode,
                responseMessage,
                null,
                mode,
                modeLabel,
                disabledReason,
                ttlSeconds,
                serverTime,
                resolvedAt,
                enabledAdKeys,
                requestFingerprint);
    }

    GroMoreAdSwitchResult(boolean adsEnabled,
                          String source,
                          int responseCode,
                          String responseMessage,
                          String adMode,
                          String mode,
                          String modeLabel,
                          String disabledReason,
                          Integer ttlSeconds,
                          Long serverTime,
                          long resolvedAt,
                          Set<String> enabledAdKeys,
                          String requestFingerprint) {
        this.adsEnabled = adsEnabled;
        this.source = source;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        // Normalized once here, so the getters and the AdMode.isManual checks all see the same
        // form.
        this.adMode = AdMode.normalize(adMode);
        this.mode = mode;
        this.modeLabel = modeLabel;
        this.disabledReason = disabledReason;
        this.ttlSeconds = ttlSeconds;
        this.serverTime = serverTime;
        this.resolvedAt = resolvedAt;
        // The copy keeps insertion order, and later changes to the caller's set do not affect it.
        // A disabled result always has an empty set, even when keys are passed in.
        this.enabledAdKeys = Collections.unmodifiableSet(adsEnabled && enabledAdKeys != null
                ? new LinkedHashSet<>(enabledAdKeys)
                : Collections.emptySet());
        this.requestFingerprint = requestFingerprint;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public String getSource() {
        return source;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getAdMode() {
        return adMode;
    }

    public String getMode() {
        return mode;
    }

    public String getModeLabel() {
        return modeLabel;
    }

    public String getDisabledReason() {
        return disabledReason;
    }

    public Integer getTtlSeconds() {
        return ttlSeconds;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public long getResolvedAt() {
        return resolvedAt;
    }

    public Set<String> getEnabledAdKeys() {
        return enabledAdKeys;
    }

    /**
     * Example: in manual mode with keys {"a"}, "a" gives true while "b" and null give false. In
     * any other mode every key, null included, gives true while ads are enabled.
     */
    public boolean isAdKeyEnabled(String adKey) {
        if (!adsEnabled) {
            return false;
        }
        if (!AdMode.isManual(adMode)) {
            return true;
        }
        return adKey != null && enabledAdKeys.contains(adKey);
    }

    /**
     * Unlike isAdKeyEnabled, a null or empty prefix is always false, even outside manual mode.
     * Example: with the manual keys {"banner_home"}, the prefix "banner" gives true.
     */
    boolean hasEnabledAdKeyPrefix(String prefix) {
        if (!adsEnabled || prefix == null || prefix.isEmpty()) {
            return false;
        }
        if (!AdMode.isManual(adMode)) {
            return true;
        }
        for (String adKey : enabledAdKeys) {
            if (adKey != null && adKey.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    String getRequestFingerprint() {
        return requestFingerprint;
    }

    /**
     * Copies every field except the source; the keys are already filtered, and the constructor
     * copies them again.
     */
    GroMoreAdSwitchResult withSource(String newSource) {
        return new GroMoreAdSwitchResult(adsEnabled,
                newSource,
                responseCode,
                responseMessage,
                adMode,
                mode,
                modeLabel,
                disabledReason,
                ttlSeconds,
                serverTime,
                resolvedAt,
                enabledAdKeys,
                requestFingerprint);
    }
}
