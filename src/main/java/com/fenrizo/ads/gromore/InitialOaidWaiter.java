/*
 * Blocking poll for an OAID. Each check takes the host-supplied OAID from the SDK config when it
 * is non-blank, and otherwise the value OaidStore kept from an earlier launch.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;

/**
 * Polls for an OAID from the host config, the runtime state or the store, until one shows up or
 * the time runs out.
 */
final class InitialOaidWaiter {
    private static final long POLL_INTERVAL_MILLIS = 100L;

    private InitialOaidWaiter() {
    }

    static InitialOaidWaiter createDefault() {
        return new InitialOaidWaiter();
    }

    boolean hasOaid(Context context, GroMoreSdkConfig config) {
        return currentOaid(context, config) != null;
    }

    /**
     * Blocks the calling thread for at most timeoutMillis and returns null when no OAID arrived.
     * System.nanoTime is used because SystemClock does not advance under a paused test looper.
     */
    String waitForOaid(Context context, GroMoreSdkConfig config, long timeoutMillis) {
        // A negative timeout is clamped to zero, which gives exactly one check. A timeout of 250
        // ms gives checks at about 0, 100 and 200 ms, then a final 50 ms sleep and one last check.
        long deadline = System.nanoTime() + Math.max(0L, timeoutMillis) * 1_000_000L;
        while (true) {
            String oaid = currentOaid(context, config);
            long remainingMillis = (deadline - System.nanoTime()) / 1_000_000L;
            // The OAID is tested before the deadline, so one found on the last check is still
            // returned. Remaining time under 1 ms truncates to 0 and ends the wait.
            if (oaid != null || remainingMillis <= 0L) {
                return oaid;
            }
            try {
                Thread.sleep(Math.min(POLL_INTERVAL_MILLIS, remainingMillis));
            } catch (InterruptedException interrupted) {
                // Restores the interrupt flag for the caller and makes one final check instead of
                // waiting further.
                Thread.currentThread().interrupt();
                return currentOaid(context, config);
            }
        }
    }

    private static String currentOaid(Context context, GroMoreSdkConfig config) {
        String hostOaid = ReportPayloadSanitizer.trimToNull(GroMoreSdk.resolveHostOaid(config));
        return hostOaid != null ? hostOaid : OaidStore.read(context);
    }
}
