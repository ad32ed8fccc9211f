/*
 * Turns request query parameters into a SHA-256 hex string used to match cached ad-switch results.
 * Parameters are sorted by key and each key and value is written length-prefixed, so map iteration
 * order does not change the result and shifted boundaries give different text. A null or empty map
 * gives null.
 */
package com.fenrizo.ads.gromore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class AdSwitchRequestFingerprint {

    private AdSwitchRequestFingerprint() {
    }

    static String fromQuery(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder canonical = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            append(canonical, entry.getKey());
            append(canonical, entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(canonical.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Throwable ignored) {
            // If SHA-256 cannot be used, falls back to the hex of the canonical string's hashCode,
            // a much shorter value.
            return Integer.toHexString(canonical.toString().hashCode());
        }
    }

    /**
     * Null becomes empty; example: key "ab" with a null value writes "2:ab;0:;".
     */
    private static void append(StringBuilder canonical, String value) {
        String safe = value != null ? value : "";
        canonical.append(safe.length()).append(':').append(safe).append(';');
    }
}
