/*
 * Stateless static helper that picks the first usable string among host-supplied candidates, in
 * the order they are given.
 */
package com.fenrizo.ads.gromore;

/**
 * Picks host-supplied values, such as identifiers given by config, override or auto-detection.
 */
final class GroMoreHostConfig {
    private GroMoreHostConfig() {
    }

    /**
     * Returns the trimmed form of the first non-blank value, so " x " becomes "x". Returns null
     * when every value is null or blank.
     */
    static String firstNonEmpty(String... values) {
        // A null varargs array, as from firstNonEmpty((String[]) null), returns null instead of
        // throwing a NullPointerException.
        if (values == null) {
            return null;
        }
        for (String value : values) {
            String trimmed = ReportPayloadSanitizer.trimToNull(value);
            if (trimmed != null) {
                return trimmed;
            }
        }
        return null;
    }
}
