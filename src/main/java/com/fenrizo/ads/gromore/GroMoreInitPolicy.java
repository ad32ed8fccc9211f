/*
 * Decides whether SDK initialization may proceed regardless of the ad switch, based on an
 * application meta-data entry. fromManifest reads the entry's raw value, and fromValue trims and
 * lowercases it and matches it against each constant's manifest value. Anything missing, blank or
 * unknown falls back to AD_SWITCH_ENABLED, and a present but unusable value is logged as a
 * warning. allowsSdkInit then combines the chosen policy with the current switch state.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;

/** 通过 AndroidManifest 选择 SDK 初始化策略，默认尊重广告开关。 */
enum GroMoreInitPolicy {
    AD_SWITCH_ENABLED("ad_switch_enabled"),
    ALWAYS("always");

    static final String MANIFEST_META_DATA_NAME = "com.fenrizo.ads.GROMORE_INIT_POLICY";
    static final GroMoreInitPolicy DEFAULT = AD_SWITCH_ENABLED;

    private final String manifestValue;

    GroMoreInitPolicy(String manifestValue) {
        this.manifestValue = manifestValue;
    }

    String manifestValue() {
        return manifestValue;
    }

    /**
     * ALWAYS returns true even with the switch off; AD_SWITCH_ENABLED returns the switch value as
     * it is.
     */
    boolean allowsSdkInit(boolean adSwitchEnabled) {
        return this == ALWAYS || adSwitchEnabled;
    }

    static GroMoreInitPolicy fromManifest(Context context, GroMoreSdkConfig config) {
        String manifestValue = readManifestValue(context);
        GroMoreInitPolicy policy = fromValue(manifestValue);
        // Warns only when a value was present yet resolved to the default without naming it:
        // "ad_switch_enabled" stays quiet, while "yes" or a blank "  " (normalized to null) both
        // warn.
        if (manifestValue != null && policy == DEFAULT && !DEFAULT.manifestValue.equals(normalize(manifestValue))) {
            GroMoreLogger.w(
                    "GroMoreStartup",
                    config,
                    "Invalid GroMore init policy meta-data value: " + manifestValue
            );
        }
        return policy;
    }

    static GroMoreInitPolicy fromValue(String value) {
        // For example " Always " normalizes to "always" and yields ALWAYS; null, blank or
        // unmatched input yields DEFAULT.
        String normalized = normalize(value);
        if (normalized == null) {
            return DEFAULT;
        }
        for (GroMoreInitPolicy policy : values()) {
            if (policy.manifestValue.equals(normalized)) {
                return policy;
            }
        }
        return DEFAULT;
    }

    private static String readManifestValue(Context context) {
        Context appContext = context == null ? null : context.getApplicationContext();
        if (appContext == null) {
            // Falls back to the given context when it has no application context.
            appContext = context;
        }
        if (appContext == null) {
            return null;
        }
        try {
            PackageManager pm = appContext.getPackageManager();
            String packageName = appContext.getPackageName();
            if (pm == null || packageName == null) {
                return null;
            }
            ApplicationInfo info = getApplicationInfo(pm, packageName);
            Bundle metaData = info == null ? null : info.metaData;
            if (metaData == null || !metaData.containsKey(MANIFEST_META_DATA_NAME)) {
                return null;
            }
            Object rawValue = metaData.get(MANIFEST_META_DATA_NAME);
            // Non-string meta-data, such as a boolean true, goes through String.valueOf to "true",
            // which matches no policy and so falls back to the default with a warning.
            return rawValue == null ? null : String.valueOf(rawValue);
        } catch (Throwable ignored) {
            // Any failure while reading is treated as an absent entry, which gives the default
            // policy with no warning.
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static ApplicationInfo getApplicationInfo(
            PackageManager pm,
            String packageName
    ) throws PackageManager.NameNotFoundException {
        // Android 13 (TIRAMISU) and later use the ApplicationInfoFlags overload; older versions
        // use the deprecated int-flags overload, hence the suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return pm.getApplicationInfo(
                    packageName,
                    PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA)
            );
        }
        return pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
    }

    private static String normalize(String value) {
        if (value == null) {
            return null;
        }
        String normalized = value.trim();
        if (normalized.isEmpty()) {
            return null;
        }
        // Locale.US keeps lowercasing independent of the device locale, so "ALWAYS" still becomes
        // "always" under a Turkish locale.
        return normalized.toLowerCase(Locale.US);
    }
}
