/*
 * Static helpers shared by the report, log and listener code. trimToNull is the base rule they all
 * build on, turning null, empty and whitespace-only strings into null.
 */
package com.fenrizo.ads.gromore;

import java.net.URI;
import java.util.Locale;
import java.util.Map;

/**
 * Trims, caps and masks values that go into report payloads, log lines and listener messages.
 */
final class ReportPayloadSanitizer {
    private static final int MAX_MESSAGE_LENGTH = 200;
    private static final int MAX_FIELD_LENGTH = 256;

    private ReportPayloadSanitizer() {
    }

    static String trimToNull(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * Never returns null: a blank message falls back to the default, and a blank default gives
     * "". The result is a single line of at most 200 characters.
     */
    static String sanitizeMessage(String message, String defaultMessage) {
        String value = trimToNull(message);
        if (value == null) {
            value = trimToNull(defaultMessage);
        }
        if (value == null) {
            return "";
        }
        // Newlines are replaced after trimming, so a CR LF inside the text becomes two spaces. The
        // 200-character cap is then applied to the single-line result.
        value = value.replace('\r', ' ').replace('\n', ' ');
        return truncate(value, MAX_MESSAGE_LENGTH);
    }

    /** Trimmed and cut to maxLength, or null when blank. */
    static String truncate(String value, int maxLength) {
        String trimmed = trimToNull(value);
        if (trimmed == null || trimmed.length() <= maxLength) {
            return trimmed;
        }
        // A 300-character value with maxLength 256 keeps its first 256 characters after trimming.
        return trimmed.substring(0, maxLength);
    }

    /** Puts the trimmed, capped value; a blank value leaves any earlier entry in place. */
    static void putField(Map<String, String> body, String key, String value) {
        String safe = truncate(value, MAX_FIELD_LENGTH);
        if (safe != null) {
            body.put(key, safe);
        }
    }

    /** Keeps the first and last four characters; ids of eight or fewer show nothing. */
    static String logId(String id) {
        String value = trimToNull(id);
        if (value == null) {
            return "null";
        }
        if (value.length() <= 8) {
            return "***";
        }
        // A ten-character id ABCDEFGHIJ is logged as ABCD***GHIJ. A null or blank id is logged as
        // the text null.
        return value.substring(0, 4) + "***" + value.substring(value.length() - 4);
    }

    static String logId(GroMoreSdkConfig config, String id) {
        // Debug configs log the full trimmed id, and a blank id still prints as null through
        // String.valueOf.
        return config != null && config.isDebug() ? String.valueOf(trimToNull(id)) : logId(id);
    }

    static boolean isValidHttpUrl(String url) {
        String value = trimToNull(url);
        if (value == null) {
            return false;
        }
        try {
            URI uri = new URI(value);
            // The scheme comparison ignores case, so HTTPS passes too. A value that URI cannot
            // parse, that has another scheme, or that has no host returns false.
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
            return ("http".equals(scheme) || "https".equals(scheme)) && trimToNull(uri.getHost()) != null;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
