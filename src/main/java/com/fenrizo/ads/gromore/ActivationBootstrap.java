/*
 * At startup, feeds a previously stored OAID into the OaidCoordinator and sends the first
 * activation report. GroMoreRuntimeState lets the report run at most once per process, on a
 * background thread that waits for an OAID before it builds the request.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;

/** Startup side of activation: restores the cached OAID and sends the default activation once. */
final class ActivationBootstrap {
    private static final String TAG = "GroMoreActivation";
    /** Same value as GroMoreSdk.AUTO_ACTIVATION_OAID_TIMEOUT_MILLIS, which is private there. */
    private static final long AUTO_ACTIVATION_OAID_TIMEOUT_MILLIS = 5000L;

    private final GroMoreRuntimeState state;
    private final OaidCoordinator oaidCoordinator;

    ActivationBootstrap(GroMoreRuntimeState state, OaidCoordinator oaidCoordinator) {
        this.state = state;
        this.oaidCoordinator = oaidCoordinator;
    }

    void applyCachedOaid(Context context, GroMoreSdkConfig config, String reason) {
        String cachedOaid = OaidStore.read(context);
        // With no stored OAID the coordinator is left untouched.
        if (cachedOaid == null) {
            return;
        }
        // The log shows the value the coordinator returns, not the raw cached one, and only in the
        // form logId gives.
        String oaid = oaidCoordinator.updateAutoOaid(context, config, cachedOaid);
        GroMoreLogger.i(TAG, config, "Cached OAID applied. reason=" + reason
                + ", oaid=" + ReportPayloadSanitizer.logId(config, oaid));
    }

    /**
     * Runs once per process. The OAID wait can block for up to 5 s, so it and the report run on
     * their own thread.
     */
    void startDefaultReportSetup(Context context, GroMoreSdkConfig config) {
        if (context == null || !state.beginAutoActivationIfNeeded()) {
            return;
        }
        // The background thread holds the application context, or the given one when there is
        // none.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(() -> {
            String oaid = InitialOaidWaiter.createDefault()
                    .waitForOaid(appContext, config, AUTO_ACTIVATION_OAID_TIMEOUT_MILLIS);
            // Only the OAID is set here; the reporter adds the environment fields and sends
            // nothing if this version was already reported.
            GroMoreActivationRequest request = new GroMoreActivationRequest.Builder().setOaid(oaid).build();
            GroMoreActivationReporter.reportIfNeeded(appContext, request, null);
        }, "GroMore-OAID-Activation").start();
    }
}
