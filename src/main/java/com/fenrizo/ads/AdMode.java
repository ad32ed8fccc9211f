/*
 * Defines the three mode strings and normalizes raw config values by trimming and upper-casing
 * them, mapping null or blank input to null.
 */
package com.fenrizo.ads;

import java.util.Locale;

/**
 * 广告运行模式。
 *
 * <p>该类集中做配置字符串的归一化。</p>
 */
public final class AdMode {

    public static final String LEGACY = "LEGACY";
    public static final String MANUAL = "MANUAL";
    public static final String ALL = "ALL";

    private AdMode() {
    }

    public static String normalize(String adMode) {
        if (adMode == null) return null;
        String value = adMode.trim();
        if (value.isEmpty()) return null;
        // Locale.ROOT keeps the case conversion independent of the device locale, so " manual"
        // becomes "MANUAL" on every device.
        return value.toUpperCase(Locale.ROOT);
    }

    public static boolean isManual(String adMode) {
        return MANUAL.equals(normalize(adMode));
    }
}
