/*
 * Sits between auto OAID detection and the shared runtime state. It writes a non-blank OAID to
 * both the state and OaidStore. When the value changes, it also logs the id, masked unless the
 * config is in debug, and triggers an ad switch refresh.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;

/** Applies an auto-detected OAID to the runtime state and keeps it for the next launch. */
final class OaidCoordinator {
    private static final String TAG = "GroMoreOaid";

    private final GroMoreRuntimeState state;

    OaidCoordinator(GroMoreRuntimeState state) {
        this.state = state;
    }

    /**
     * A blank value changes nothing. A new value is stored, and an ad switch refresh is asked for,
     * because the OAID is part of the ad switch query. Returns the OAID now in use.
     */
    String updateAutoOaid(Context context, GroMoreSdkConfig config, String rawOaid) {
        String oaid = ReportPayloadSanitizer.trimToNull(rawOaid);
        if (oaid != null) {
            // The comparison runs before applyAutoOaid, so changed reflects the previous value.
            // The store is rewritten even when the value is the same.
            boolean changed = !oaid.equals(state.currentAutoOaid());
            state.applyAutoOaid(oaid);
            OaidStore.write(context, oaid);
            if (changed) {
                GroMoreLogger.i(TAG, config, "Auto OAID updated. oaid=" + ReportPayloadSanitizer.logId(config, oaid));
                AdSwitchRefreshScheduler.getInstance().trigger("oaid");
            }
        }
        // A blank input returns whatever OAID the state already held, which may be null.
        return state.currentAutoOaid();
    }
}
