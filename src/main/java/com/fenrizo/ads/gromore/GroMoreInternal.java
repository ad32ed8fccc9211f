/*
 * Static helpers that delegate to ReportPayloadSanitizer, both for message sanitizing and for the
 * app id check. Startup code therefore needs no sanitizer calls of its own.
 */
package com.fenrizo.ads.gromore;

/**
 * Small shared checks used during startup.
 */
final class GroMoreInternal {
    private GroMoreInternal() {
    }

    static String sanitizeMessage(String message, String defaultMessage) {
        return ReportPayloadSanitizer.sanitizeMessage(message, defaultMessage);
    }

    /**
     * Any non-blank app id counts, placeholders included: the stand-in SDK accepts them, and
     * rejecting one would throw out of the host's Application.onCreate.
     */
    static boolean isConfigured(String appId) {
        return ReportPayloadSanitizer.trimToNull(appId) != null;
    }
}
