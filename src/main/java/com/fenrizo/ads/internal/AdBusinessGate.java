/*
 * Runs one ad attempt per call as a Session, which is both the ad's callback and its own timeout
 * task. run posts the timeout, then calls show and attaches the returned handle. A show event
 * cancels the timeout; close, skip, error or the timeout finish the session. The atomic flag lets
 * finish act only once: it cancels the timer, destroys the handle and runs one continuation.
 */
package com.fenrizo.ads.internal;

import com.fenrizo.ads.AdCallback;
import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdHandle;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows an ad, then continues the business flow exactly once: after close, skip, error, or when
 * the ad has not shown within the timeout.
 */
public final class AdBusinessGate {

    private final HandlerAdGateScheduler scheduler;

    public AdBusinessGate(HandlerAdGateScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void runAfterFullScreen(boolean canAttempt, ShowAction show, long timeoutMs, Runnable next) {
        // Full-screen passes next as both continuations, so it runs whatever the outcome.
        run(canAttempt, show, timeoutMs, next, next, false);
    }

    /**
     * onSuccess runs when a reward arrived before the ad ended; otherwise onFailure runs. Either
     * may be null.
     */
    public void runAfterReward(boolean canAttempt, ShowAction show, long timeoutMs, Runnable onSuccess,
            Runnable onFailure) {
        run(canAttempt, show, timeoutMs, onSuccess, onFailure, true);
    }

    private void run(boolean canAttempt, ShowAction show, long timeoutMs, Runnable onSuccess,
            Runnable onFailure, boolean needsReward) {
        Session session = new Session(onSuccess, onFailure, needsReward);
        // With no attempt there is no timer and no show. finish runs the continuation at once:
        // onFailure for a reward flow, since nothing was rewarded, and next for full-screen.
        if (!canAttempt) {
            session.finish();
            return;
        }
        // Posted before show, so an ad that never reports still finishes after timeoutMs. A
        // synchronous finish inside show cancels the post again.
        scheduler.postDelayed(session, timeoutMs);
        session.attach(show.show(session));
    }

    public interface ShowAction {
        AdHandle show(AdCallback callback);
    }

    /**
     * The ad's callback and, as a Runnable, its timeout.
     */
    private final class Session extends AdCallback implements Runnable {

        private final Runnable onSuccess;
        private final Runnable onFailure;
        private final boolean needsReward;
        private final AtomicBoolean finished = new AtomicBoolean();
        /**
         * Written by the reward callbacks and read in finish, possibly on another thread.
         */
        private volatile boolean rewarded;
        private volatile AdHandle handle;

        private Session(Runnable onSuccess, Runnable onFailure, boolean needsReward) {
            this.onSuccess = onSuccess;
            this.onFailure = onFailure;
            this.needsReward = needsReward;
        }

        /**
         * The ad may end while show() is still running; the handle is then destroyed on arrival.
         */
        void attach(AdHandle handle) {
            this.handle = handle;
            if (finished.get() && handle != null) {
                handle.destroy();
            }
        }

        @Override
        public void run() {
            finish();
        }

        @Override
        public void onShown() {
            // Once the ad has shown, only close, skip or error can end the session.
            scheduler.cancel(this);
        }

        @Override
        public void onReward() {
            rewarded = true;
        }

        @Override
        public void onRewardVerify(boolean valid, int amount, String rewardName) {
            if (valid) {
                rewarded = true;
            }
        }

        @Override
        public void onClosed() {
            finish();
        }

        @Override
        public void onSkipped() {
            finish();
        }

        @Override
        public void onError(AdError error) {
            finish();
        }

        void finish() {
            if (!finished.compareAndSet(false, true)) {
                return;
            }
            scheduler.cancel(this);
            AdHandle current = handle;
            if (current != null) {
                current.destroy();
            }
            // For example, a reward flow whose ad closed before any reward runs onFailure. A
            // full-screen flow always runs onSuccess.
            Runnable next = !needsReward || rewarded ? onSuccess : onFailure;
            if (next != null) {
                next.run();
            }
        }
    }
}
