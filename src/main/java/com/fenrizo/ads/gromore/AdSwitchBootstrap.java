/*
 * Builds the startup ad switch request from the SDK config and a fresh reading of device signals,
 * records that reading as the refresh scheduler's baseline, and starts the fetch. Callers learn
 * that a decision is usable through a run-once wrapper, which both the resolved callback and the
 * request's terminal callback feed.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/** Builds the default ad switch request and runs the first sync at startup. */
final class AdSwitchBootstrap {

    /**
     * Only the URL, OAID and signals are set; the client fills track, appMark, appId, channel,
     * package and version from the SDK config and the package manager.
     */
    GroMoreAdSwitchRequest buildDefaultAdSwitchRequest(Context context, GroMoreSdkConfig config, AdSwitchSignals signals) {
        GroMoreAdSwitchRequest.Builder builder = new GroMoreAdSwitchRequest.Builder()
                .setRequestUrl(config != null ? config.getAdSwitchRequestUrl() : null);
        // Without signals the request carries only the URL.
        if (signals != null) {
            builder.setOaid(signals.getOaid())
                    .setVpnOn(signals.getVpnOn())
                    .setDevMode(signals.getDevMode())
                    .setNoSim(signals.getNoSim())
                    .setPrivacyRead(signals.getPrivacyRead())
                    .setChargingFull(signals.getChargingFull())
                    .setScreenshot(signals.getScreenshot())
                    .setScreenRecord(signals.getScreenRecord());
        }
        return builder.build();
    }

    /**
     * onReady runs exactly once: on the first resolved decision (a fresh cache hit comes before
     * the network answer) or when the request ends, whichever is first. SDK init waits for it.
     */
    void startDefaultAdSwitchSync(Context context, GroMoreSdkConfig config, Runnable onReady) {
        AtomicBoolean readyNotified = new AtomicBoolean(false);
        // compareAndSet lets the first caller win even if the resolved and terminal callbacks
        // arrive on different threads; later calls do nothing.
        Runnable readyOnce = () -> {
            if (onReady != null && readyNotified.compareAndSet(false, true)) {
                onReady.run();
            }
        };
        AdSwitchSignals signals = AdSwitchSignalCollector.collect(context, config);
        // The scheduler compares later signals against this baseline.
        AdSwitchRefreshScheduler.getInstance().updateLastSignals(signals);
        // Example: a fresh cached decision calls onResolved, which runs onReady; the network
        // answer and the terminal callback then find the flag already set.
        GroMoreAdSwitchClient.fetchAndApply(context, buildDefaultAdSwitchRequest(context, config, signals),
                new GroMoreAdSwitchListener() {
                    @Override
                    public void onResolved(GroMoreAdSwitchResult result) {
                        readyOnce.run();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // The fallback decision follows as onResolved, or the terminal callback ends it.
                    }
                },
                readyOnce::run);
    }
}
