/*
 * Maps each outcome of the ad-switch flow to a Decision telling the caller whether to apply,
 * whether ads are enabled and which result, if any, to notify. Cached results are relabelled with
 * the cache source, while a null remote response or a failure without a cache becomes a default
 * result with ads disabled.
 */
package com.fenrizo.ads.gromore;

final class AdSwitchResolver {

    static final String SOURCE_LOCAL_CONFIG = "local_config";

    private AdSwitchResolver() {
    }

    static Decision resolveInitial() {
        return resolveInitial(null);
    }

    /**
     * Without a cached result, ads start disabled and nothing is notified, since there is no
     * result to hand out.
     */
    static Decision resolveInitial(GroMoreAdSwitchResult cachedAdSwitchResult) {
        if (cachedAdSwitchResult != null) {
            return Decision.applyAndNotify(cachedAdSwitchResult.withSource(GroMoreAdSwitchResult.SOURCE_CACHE));
        }
        return Decision.applyOnly(false);
    }

    static Decision resolveRemote(GroMoreAdSwitchResult remoteAdSwitchResult) {
        if (remoteAdSwitchResult == null) {
            // A null response is treated like a failure with code -1, stamped with the current
            // time.
            return Decision.applyAndNotify(defaultResult(-1, "ad switch response is null", System.currentTimeMillis()));
        }
        return Decision.applyAndNotify(remoteAdSwitchResult);
    }

    static Decision resolveFailure(int code,
                                   String message,
                                   long resolvedAt) {
        return resolveFailure(code, message, resolvedAt, null);
    }

    /**
     * A cached result takes priority, and the failure code, message and time are then dropped.
     */
    static Decision resolveFailure(int code,
                                   String message,
                                   long resolvedAt,
                                   GroMoreAdSwitchResult cachedAdSwitchResult) {
        if (cachedAdSwitchResult != null) {
            return Decision.applyAndNotify(cachedAdSwitchResult.withSource(GroMoreAdSwitchResult.SOURCE_CACHE));
        }
        return Decision.applyAndNotify(defaultResult(code, message, resolvedAt));
    }

    private static GroMoreAdSwitchResult defaultResult(int code, String message, long resolvedAt) {
        // The default result always has ads disabled; the message is sanitized with a fallback
        // text, and mode fields, reason and TTL are null.
        return new GroMoreAdSwitchResult(
                false,
                GroMoreAdSwitchResult.SOURCE_DEFAULT,
                code,
                ReportPayloadSanitizer.sanitizeMessage(message, "ad switch request failed"),
                null,
                null,
                null,
                null,
                null,
                resolvedAt
        );
    }

    static final class Decision {
        final boolean shouldApply;
        final boolean adsEnabled;
        final boolean shouldNotify;
        final GroMoreAdSwitchResult result;

        private Decision(boolean shouldApply,
                         boolean adsEnabled,
                         boolean shouldNotify,
                         GroMoreAdSwitchResult result) {
            this.shouldApply = shouldApply;
            this.adsEnabled = adsEnabled;
            this.shouldNotify = shouldNotify;
            this.result = result;
        }

        /**
         * Carries no result, so shouldNotify is false.
         */
        static Decision applyOnly(boolean adsEnabled) {
            return new Decision(true, adsEnabled, false, null);
        }

        /**
         * A null result gives adsEnabled false and shouldNotify false; otherwise both follow the
         * result.
         */
        static Decision applyAndNotify(GroMoreAdSwitchResult result) {
            return new Decision(true, result != null && result.isAdsEnabled(), result != null, result);
        }
    }
}
