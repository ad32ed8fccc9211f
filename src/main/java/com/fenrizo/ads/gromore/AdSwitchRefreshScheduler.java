/*
 * Runs ad-switch refreshes on one background HandlerThread owned by a process-wide singleton.
 * start creates the thread once; trigger debounces requests by 750 ms; runRefresh collects device
 * signals and fetches only if the signal fingerprint changed, a refresh is due, or the reason is
 * "network". While a fetch is marked in flight, further requests collapse into one pending reason,
 * the latest, which runs once the completion is posted back to the handler thread. Mutable fields
 * are guarded by lock, while signal collection and the fetch call run outside it.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

final class AdSwitchRefreshScheduler {

    private static final String TAG = "GroMoreAdSwitch";
    /**
     * Each trigger inside this window restarts the timer, so a burst of triggers produces one
     * refresh carrying the last reason.
     */
    private static final long DEBOUNCE_MILLIS = 750L;
    private static final AdSwitchRefreshScheduler INSTANCE = new AdSwitchRefreshScheduler(new AdSwitchBootstrap());

    private final Object lock = new Object();
    private final AdSwitchBootstrap adSwitchBootstrap;
    /**
     * One shared runnable instance lets removeCallbacks in trigger cancel the previously scheduled
     * run.
     */
    private final Runnable debounceRunnable = new Runnable() {
        @Override
        public void run() {
            runRefresh(readAndClearScheduledReason());
        }
    };

    private Context appContext;
    private GroMoreSdkConfig sdkConfig;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Fingerprint of the last fetched or reported signals; null counts as changed, so the first
     * refresh after start or stop passes the change check.
     */
    private AdSwitchSignals.Fingerprint lastFingerprint;
    private boolean started;
    private boolean inFlight;
    /**
     * Raised by every fetch, so the completion of a fetch from before a stop cannot clear the
     * inFlight of a newer one.
     */
    private int fetchGeneration;
    /**
     * pending and pendingReason record a refresh asked for while a fetch was in flight; only the
     * latest reason is kept.
     */
    private boolean pending;
    private String pendingReason;
    /**
     * Reason handed from trigger to the debounced run, consumed once by
     * readAndClearScheduledReason.
     */
    private String scheduledReason;

    private AdSwitchRefreshScheduler(AdSwitchBootstrap adSwitchBootstrap) {
        this.adSwitchBootstrap = adSwitchBootstrap;
    }

    static AdSwitchRefreshScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Later calls only replace the context and config and reuse the existing thread and handler. A
     * null context, or one whose application context is null, leaves the state unchanged.
     */
    void start(Context context, GroMoreSdkConfig sdkConfig) {
        try {
            Context applicationContext = context != null ? context.getApplicationContext() : null;
            if (applicationContext == null) {
                return;
            }
            synchronized (lock) {
                appContext = applicationContext;
                this.sdkConfig = sdkConfig;
                if (!started) {
                    handlerThread = new HandlerThread("AdSwitchRefreshScheduler");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                    started = true;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Drops queued debounce and completion posts and resets all state. A fetch already running may
     * still call back, but postFetchComplete then finds no handler and only clears inFlight, or
     * onFetchComplete finds a newer fetch and leaves it alone.
     */
    void stop() {
        try {
            HandlerThread threadToQuit;
            synchronized (lock) {
                if (!started) {
                    return;
                }
                if (handler != null) {
                    // A null token removes every pending callback and message, so both the
                    // debounce runnable and queued completion posts are dropped.
                    handler.removeCallbacksAndMessages(null);
                }
                threadToQuit = handlerThread;
                appContext = null;
                sdkConfig = null;
                handlerThread = null;
                handler = null;
                lastFingerprint = null;
                started = false;
                inFlight = false;
                pending = false;
                pendingReason = null;
                scheduledReason = null;
            }
            // The thread is quit after the lock is released, using the reference captured inside
            // it.
            if (threadToQuit != null) {
                threadToQuit.quitSafely();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The reason is sanitized first, so state and logs hold at most 80 characters on one line. If
     * not started it only logs a skip; if a fetch is in flight it records the reason as pending
     * instead of scheduling.
     */
    void trigger(String reason) {
        reason = sanitizeReason(reason);
        try {
            Handler currentHandler;
            synchronized (lock) {
                currentHandler = handler;
                if (!started || currentHandler == null || appContext == null) {
                    logRefresh(reason, false, true, inFlight, pending);
                    return;
                }
                if (inFlight) {
                    pending = true;
                    pendingReason = reason;
                    logRefresh(reason, false, true, true, true);
                    return;
                }
                scheduledReason = reason;
            }
            // Removing before posting restarts the debounce window, so only the newest scheduled
            // run survives.
            currentHandler.removeCallbacks(debounceRunnable);
            currentHandler.postDelayed(debounceRunnable, DEBOUNCE_MILLIS);
            logRefresh(reason, false, false, false, false);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Records the fingerprint of signals sent elsewhere, so a following refresh with the same
     * signals is skipped unless a refresh is due or the reason is "network".
     */
    void updateLastSignals(AdSwitchSignals signals) {
        if (signals == null) {
            return;
        }
        try {
            synchronized (lock) {
                lastFingerprint = signals.fingerprint();
            }
        } catch (Throwable ignored) {
        }
    }

    boolean isInFlight() {
        try {
            synchronized (lock) {
                return inFlight;
            }
        } catch (Throwable ignored) {
            return false;
        }
    }

    private String readAndClearScheduledReason() {
        try {
            synchronized (lock) {
                String reason = scheduledReason;
                scheduledReason = null;
                return sanitizeReason(reason);
            }
        } catch (Throwable ignored) {
            return "unknown";
        }
    }

    /**
     * The state is checked twice: before collection to reject a stopped or busy scheduler, and
     * after it because stop may have run meanwhile. inFlight, lastFingerprint and the generation
     * are set together under the lock before the fetch starts.
     */
    private void runRefresh(String rawReason) {
        final String reason = sanitizeReason(rawReason);
        try {
            Context context;
            GroMoreSdkConfig config;
            synchronized (lock) {
                if (!started || appContext == null) {
                    logRefresh(reason, false, true, inFlight, pending);
                    return;
                }
                if (inFlight) {
                    pending = true;
                    pendingReason = reason;
                    logRefresh(reason, false, true, true, true);
                    return;
                }
                context = appContext;
                config = sdkConfig;
            }

            AdSwitchSignals signals = AdSwitchSignalCollector.collect(context, config);
            AdSwitchSignals.Fingerprint currentFingerprint = signals.fingerprint();
            final int generation;
            synchronized (lock) {
                if (!started || appContext == null) {
                    logRefresh(reason, false, true, inFlight, pending);
                    return;
                }
                boolean changed = lastFingerprint == null || !lastFingerprint.equals(currentFingerprint);
                boolean due = GroMoreSdk.isAdSwitchRefreshDue();
                boolean networkTriggered = "network".equals(reason);
                // Example: same fingerprint, not due, reason "screen" is skipped; the same with
                // reason "network" still fetches.
                if (!changed && !due && !networkTriggered) {
                    logRefresh(reason, false, true, inFlight, pending);
                    return;
                }
                lastFingerprint = currentFingerprint;
                inFlight = true;
                // Each fetch takes a new generation, captured by its callback so onFetchComplete
                // can tell whether it is still the latest.
                generation = ++fetchGeneration;
            }

            logRefresh(reason, true, false, true, false);
            // The terminal callback does not touch state itself; postFetchComplete moves
            // completion onto the handler thread.
            GroMoreAdSwitchClient.fetchAndApply(context,
                    adSwitchBootstrap.buildDefaultAdSwitchRequest(context, config, signals), null,
                    new GroMoreAdSwitchClient.TerminalCallback() {
                @Override
                public void onTerminal() {
                    postFetchComplete(reason, generation);
                }
            });
        } catch (Throwable ignored) {
            // An exception from collection or from starting the fetch clears inFlight, so later
            // triggers are not parked as pending with no completion to release them.
            markNotInFlight(reason);
        }
    }

    /**
     * With no handler, meaning the scheduler was stopped, it only clears inFlight instead of
     * posting.
     */
    private void postFetchComplete(final String reason, final int generation) {
        try {
            Handler currentHandler;
            synchronized (lock) {
                currentHandler = handler;
            }
            if (currentHandler == null) {
                markNotInFlight(reason);
                return;
            }
            currentHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFetchComplete(reason, generation);
                }
            });
        } catch (Throwable ignored) {
            markNotInFlight(reason);
        }
    }

    /**
     * A generation older than the current one returns without changing state. Otherwise it clears
     * inFlight, takes the pending reason and runs it at once on this thread, without a debounce.
     */
    private void onFetchComplete(String reason, int generation) {
        try {
            boolean shouldRunPending;
            String nextReason;
            synchronized (lock) {
                if (generation != fetchGeneration) {
                    return;
                }
                inFlight = false;
                shouldRunPending = pending;
                nextReason = pendingReason;
                pending = false;
                pendingReason = null;
            }
            logRefresh(reason, false, false, false, shouldRunPending);
            if (shouldRunPending) {
                runRefresh(sanitizeReason(nextReason));
            }
        } catch (Throwable ignored) {
            markNotInFlight(reason);
        }
    }

    private void markNotInFlight(String reason) {
        try {
            synchronized (lock) {
                inFlight = false;
            }
            logRefresh(reason, false, true, false, pending);
        } catch (Throwable ignored) {
        }
    }

    private void logRefresh(String reason, boolean changed, boolean skipped, boolean running, boolean pendingValue) {
        GroMoreLogger.i(TAG, "Ad switch refresh. reason=" + sanitizeReason(reason)
                + ", changed=" + changed
                + ", skipped=" + skipped
                + ", inFlight=" + running
                + ", pending=" + pendingValue);
    }

    /**
     * Example: a 100-character reason containing a newline becomes one line of its first 80
     * characters.
     */
    private static String sanitizeReason(String reason) {
        String value = ReportPayloadSanitizer.sanitizeMessage(reason, "unknown")
                .replace('\n', ' ')
                .replace('\r', ' ');
        return value.length() <= 80 ? value : value.substring(0, 80);
    }
}
