/*
 * Persists one ad-switch result in private SharedPreferences and hands it back only while it
 * matches the caller's request fingerprint and is still inside its time-to-live. write stores only
 * results whose source is the network and that carry a non-blank fingerprint. read rebuilds a
 * result marked as coming from the cache with code 200, or returns null on a mismatch, staleness
 * or any error. Both sides pass the TTL through normalizeTtlSeconds, so a TTL they use lies
 * between 1 and 300 seconds.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class AdSwitchCache {

    /**
     * Both limits are 300, so a missing or non-positive TTL and any TTL above the cap all end up
     * as 300 seconds.
     */
    static final int DEFAULT_TTL_SECONDS = 300;
    static final int MAX_TTL_SECONDS = 300;

    private static final String PREFS_NAME = "gromore_ad_switch_cache_v2";
    private static final String KEY_ADS_ENABLED = "ads_enabled";
    private static final String KEY_ENABLED_AD_KEYS = "enabled_ad_keys";
    private static final String KEY_RESOLVED_AT = "resolved_at";
    private static final String KEY_TTL_SECONDS = "ttl_seconds";
    private static final String KEY_FINGERPRINT = "request_fingerprint";
    private static final String KEY_AD_MODE = "ad_mode";
    private static final String KEY_MODE = "mode";
    private static final String KEY_MODE_LABEL = "mode_label";
    private static final String KEY_DISABLED_REASON = "disabled_reason";
    private static final String KEY_SERVER_TIME = "server_time";
    /**
     * Gson needs the reflected generic type to parse the stored JSON array back into a
     * List<String> instead of a raw list.
     */
    private static final Type STRING_LIST_TYPE = new TypeToken<List<String>>() {
    }.getType();
    private static final Gson GSON = new Gson();

    private AdSwitchCache() {
    }

    /**
     * Returns null unless the trimmed request fingerprint equals the trimmed stored one and the
     * entry is fresh at nowMillis. Any exception while reading also yields null, so callers see
     * every failure as a cache miss.
     */
    static GroMoreAdSwitchResult read(Context context, String requestFingerprint, long nowMillis) {
        requestFingerprint = ReportPayloadSanitizer.trimToNull(requestFingerprint);
        SharedPreferences preferences = preferences(context);
        if (preferences == null || requestFingerprint == null) {
            return null;
        }
        try {
            String cachedFingerprint = ReportPayloadSanitizer.trimToNull(preferences.getString(KEY_FINGERPRINT, null));
            if (!requestFingerprint.equals(cachedFingerprint)) {
                return null;
            }
            long resolvedAt = preferences.getLong(KEY_RESOLVED_AT, 0L);
            // A missing TTL key reads as the default, and the stored value is clamped again, so it
            // stays within 1 to 300 seconds.
            int ttlSeconds = normalizeTtlSeconds(preferences.getInt(KEY_TTL_SECONDS, DEFAULT_TTL_SECONDS));
            if (!isFresh(resolvedAt, ttlSeconds, nowMillis)) {
                return null;
            }
            boolean enabled = preferences.getBoolean(KEY_ADS_ENABLED, false);
            // Keys are decoded only for an enabled entry; a disabled one comes back with an empty
            // key set.
            Set<String> keys = enabled
                    ? decodeKeys(preferences.getString(KEY_ENABLED_AD_KEYS, null))
                    : Collections.<String>emptySet();
            // A missing or non-positive server time is passed on as null instead of 0.
            long serverTime = preferences.getLong(KEY_SERVER_TIME, 0L);
            return new GroMoreAdSwitchResult(
                    enabled,
                    GroMoreAdSwitchResult.SOURCE_CACHE,
                    200,
                    "cached ad switch",
                    preferences.getString(KEY_AD_MODE, null),
                    preferences.getString(KEY_MODE, null),
                    preferences.getString(KEY_MODE_LABEL, null),
                    preferences.getString(KEY_DISABLED_REASON, null),
                    ttlSeconds,
                    serverTime > 0L ? serverTime : null,
                    resolvedAt,
                    keys,
                    cachedFingerprint
            );
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Results whose source is not network, for example cache or default results, and results
     * without a fingerprint are ignored, so they never replace the stored entry.
     */
    static void write(Context context, GroMoreAdSwitchResult result) {
        SharedPreferences preferences = preferences(context);
        if (preferences == null || result == null) {
            return;
        }
        if (!GroMoreAdSwitchResult.SOURCE_NETWORK.equals(result.getSource())) {
            return;
        }
        if (ReportPayloadSanitizer.trimToNull(result.getRequestFingerprint()) == null) {
            return;
        }
        try {
            int ttlSeconds = normalizeTtlSeconds(result.getTtlSeconds());
            // A disabled result is stored with an empty key list, matching what read returns for
            // it.
            Set<String> keys = result.isAdsEnabled()
                    ? result.getEnabledAdKeys()
                    : Collections.<String>emptySet();
            // Every field goes through one editor and one apply, so the entry is replaced as a
            // whole rather than field by field.
            SharedPreferences.Editor editor = preferences.edit()
                    .putBoolean(KEY_ADS_ENABLED, result.isAdsEnabled())
                    .putString(KEY_ENABLED_AD_KEYS, GSON.toJson(new ArrayList<String>(keys)))
                    .putLong(KEY_RESOLVED_AT, result.getResolvedAt())
                    .putInt(KEY_TTL_SECONDS, ttlSeconds)
                    .putString(KEY_FINGERPRINT, result.getRequestFingerprint())
                    .putString(KEY_AD_MODE, result.getAdMode())
                    .putString(KEY_MODE, result.getMode())
                    .putString(KEY_MODE_LABEL, result.getModeLabel())
                    .putString(KEY_DISABLED_REASON, result.getDisabledReason());
            // Removing the key when there is no server time keeps a value from an earlier entry
            // from being read back with this one.
            if (result.getServerTime() != null) {
                editor.putLong(KEY_SERVER_TIME, result.getServerTime());
            } else {
                editor.remove(KEY_SERVER_TIME);
            }
            editor.apply();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Example: null, 0 or -5 gives 300; 60 gives 60; 900 gives 300.
     */
    static int normalizeTtlSeconds(Integer ttlSeconds) {
        if (ttlSeconds == null || ttlSeconds <= 0) {
            return DEFAULT_TTL_SECONDS;
        }
        return Math.min(ttlSeconds, MAX_TTL_SECONDS);
    }

    /**
     * Fresh needs a positive resolvedAt, a clock not earlier than it, and less than the TTL
     * elapsed. Example: resolvedAt 1,000,000 with TTL 300 is fresh at 1,299,999 (elapsed 299,999 <
     * 300,000) but not at 1,300,000.
     */
    static boolean isFresh(long resolvedAt, int ttlSeconds, long nowMillis) {
        if (resolvedAt <= 0L || nowMillis < resolvedAt) {
            return false;
        }
        return nowMillis - resolvedAt < normalizeTtlSeconds(ttlSeconds) * 1000L;
    }

    static boolean isFresh(GroMoreAdSwitchResult result, long nowMillis) {
        return result != null && isFresh(result.getResolvedAt(), normalizeTtlSeconds(result.getTtlSeconds()), nowMillis);
    }

    /**
     * Uses the application context when there is one, otherwise the given context; a null context
     * or any exception gives null, which read and write treat as "no cache".
     */
    private static SharedPreferences preferences(Context context) {
        try {
            Context appContext = context != null ? context.getApplicationContext() : null;
            if (appContext != null) {
                context = appContext;
            }
            return context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Blank or unparseable JSON, a JSON null and an empty array all decode to an empty set.
     * Otherwise blank entries are dropped, duplicates collapse and first-seen order is kept;
     * entries themselves are kept untrimmed.
     */
    private static Set<String> decodeKeys(String json) {
        if (ReportPayloadSanitizer.trimToNull(json) == null) {
            return Collections.emptySet();
        }
        try {
            List<String> list = GSON.fromJson(json, STRING_LIST_TYPE);
            if (list == null || list.isEmpty()) {
                return Collections.emptySet();
            }
            Set<String> keys = new LinkedHashSet<>();
            for (String key : list) {
                if (ReportPayloadSanitizer.trimToNull(key) != null) {
                    keys.add(key);
                }
            }
            return keys;
        } catch (Throwable ignored) {
            return Collections.emptySet();
        }
    }
}
