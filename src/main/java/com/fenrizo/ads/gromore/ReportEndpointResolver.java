/*
 * Each method feeds resolve a different mix of sources: adSwitchUrl uses the override and the
 * config, realtimeRevenueUrl only the config, and activationUrl only the override. All three fall
 * back to a default path on DEFAULT_BASE.
 */
package com.fenrizo.ads.gromore;

/**
 * Picks the absolute URL of each report endpoint: an explicit override, then the URL set in the
 * SDK config, then the default base with the path constant of GroMoreSdkConfig. Values that are
 * not http(s) URLs are skipped, because Retrofit would resolve them against its placeholder base.
 */
final class ReportEndpointResolver {
    /**
     * The maker's backend is not reachable; this reserved host never resolves. The system property
     * BASE_URL_PROPERTY (for example http://127.0.0.1:8080) points every default endpoint elsewhere.
     */
    static final String DEFAULT_BASE = "https://track.example";
    static final String BASE_URL_PROPERTY = "fenrizo.ads.baseUrl";

    private final GroMoreSdkConfig config;

    ReportEndpointResolver(ReportEnvironment environment) {
        // Without an environment, or with one whose config is null, only overrides and defaults
        // remain.
        config = environment != null ? environment.sdkConfig : null;
    }

    String adSwitchUrl(String override) {
        return resolve(override, config != null ? config.getAdSwitchRequestUrl() : null,
                GroMoreSdkConfig.DEFAULT_AD_SWITCH_PATH);
    }

    String realtimeRevenueUrl() {
        return resolve(null, config != null ? config.getRealtimeRevenueUploadUrl() : null,
                GroMoreSdkConfig.DEFAULT_REALTIME_REVENUE_UPLOAD_PATH);
    }

    String activationUrl(String override) {
        return resolve(override, null, GroMoreSdkConfig.DEFAULT_ACTIVATION_REPORT_PATH);
    }

    private static String resolve(String override, String configured, String defaultPath) {
        if (ReportPayloadSanitizer.isValidHttpUrl(override)) {
            return override.trim();
        }
        if (ReportPayloadSanitizer.isValidHttpUrl(configured)) {
            return configured.trim();
        }
        // BASE_URL_PROPERTY affects only this default fallback; an override or configured URL is
        // used as it stands.
        return onDefaultBase(DEFAULT_BASE + defaultPath);
    }

    /** Moves a URL on the default host to the host BASE_URL_PROPERTY names, when it is set. */
    static String onDefaultBase(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        // Only URLs beginning with DEFAULT_BASE are rewritten; any other URL is returned
        // unchanged.
        if (base == null || base.trim().isEmpty() || !url.startsWith(DEFAULT_BASE)) {
            return url;
        }
        // Trailing slashes are stripped from the property first, so a base ending in a slash,
        // followed by a path starting with one, does not produce a double slash.
        return base.trim().replaceAll("/+$", "") + url.substring(DEFAULT_BASE.length());
    }
}
