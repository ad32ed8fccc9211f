/*
 * Drives a rewarded ad from request to close. showRewardedAd creates the ad and a ManagedAdHandle,
 * then waits for the SDK through runWhenSdkReady. Once the SDK is ready, it checks the display
 * gate and loads the ad with RewardFlowListener, which forwards each SDK callback to the caller's
 * listener and shows the ad when it is cached. The handle is the shared stop signal: the caller's
 * destroy, a gate or init error, close, skip, error and a failed show all destroy it, and every
 * later callback returns early. Shown and closed events also go to the ad event sink.
 */
package com.fenrizo.ads.gromore;

import android.app.Activity;

import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdType;

/**
 * Entry points for rewarded ads. Like full-screen, the ad is shown once it is cached, and the
 * reward reaches the caller through onRewardVerify.
 */
final class GroMoreRewardEntryPoints {
    private GroMoreRewardEntryPoints() {
    }

    /**
     * Overloads pass null for every argument they omit; the four-argument form accepts nulls for
     * everything except the activity.
     */
    static GroMoreSdk.AdHandle showRewardedAd(Activity activity) {
        return showRewardedAd(activity, null, null, null);
    }

    static GroMoreSdk.AdHandle showRewardedAd(Activity activity, GroMoreRewardListener listener) {
        return showRewardedAd(activity, null, null, listener);
    }

    static GroMoreSdk.AdHandle showRewardedAd(Activity activity, String slotId, GroMoreRewardListener listener) {
        return showRewardedAd(activity, slotId, null, listener);
    }

    /**
     * Throws IllegalArgumentException only for a null activity. slotId, adKey and listener may be
     * null.
     */
    static GroMoreSdk.AdHandle showRewardedAd(Activity activity, String slotId, String adKey,
                                              GroMoreRewardListener listener) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        GroMoreSdk.RewardedAd ad = new GroMoreSdk.RewardedAd();
        // A no-op listener replaces null, so the flow below never null-checks the target.
        GroMoreRewardListener targetListener = listener != null ? listener : new GroMoreRewardListener();
        // Destroying the handle destroys the ad; every callback below is dropped once it is
        // destroyed, so a terminal event or the caller's destroy silences the listener.
        ManagedAdHandle handle = new ManagedAdHandle(ad::destroy);
        // The action may run later, so each branch first checks the handle and does nothing if the
        // caller destroyed it while waiting.
        GroMoreSdk.runWhenSdkReady(new GroMoreReadyAction() {
            @Override
            public void onReady() {
                if (handle.isDestroyed()) {
                    return;
                }
                // The gate sees the ad switch state at ready time.
                AdError gateError = GroMoreAdDisplayGate.evaluate(AdType.REWARDED, slotId, adKey);
                // A gate refusal is reported through onError and an ERROR event, and the handle is
                // then destroyed so nothing loads.
                if (gateError != null) {
                    dispatchError(targetListener, slotId, gateError.getCode(), gateError.getMessage());
                    handle.destroy();
                    return;
                }
                // load receives the wrapper rather than the caller's listener, so showing,
                // reporting and release are all handled in RewardFlowListener.
                ad.load(activity, slotId, new RewardFlowListener(activity, ad, handle, slotId, adKey, targetListener));
            }

            @Override
            public void onError(int code, String message) {
                if (handle.isDestroyed()) {
                    return;
                }
                dispatchError(targetListener, slotId, code, message);
                handle.destroy();
            }
        });
        // Returned at once, possibly before the SDK is ready; the caller can destroy it at any
        // point to cancel the flow.
        return handle;
    }

    /** onError plus an ERROR status event, as the full-screen flow reports gate and init errors. */
    private static void dispatchError(GroMoreRewardListener listener, String slotId, int code, String message) {
        listener.onError(code, message);
        // The event goes through dispatchRewardStatus, so an exception in the listener's
        // onStatusChanged is logged rather than thrown. onError above is called directly and is
        // not guarded this way.
        GroMoreSdk.dispatchRewardStatus(listener,
                GroMoreSdk.newEvent(GroMoreAdType.REWARDED, GroMoreAdStatus.ERROR, slotId)
                        .setCode(code)
                        .setMessage(message)
                        .build());
    }

    /**
     * Wraps the caller's listener: shows the ad on onCached, reports shown and closed events, and
     * releases the handle on close, skip or error.
     */
    private static final class RewardFlowListener extends GroMoreRewardListener {
        private final Activity activity;
        private final GroMoreSdk.RewardedAd ad;
        private final ManagedAdHandle handle;
        private final String slotId;
        private final String adKey;
        private final GroMoreRewardListener target;

        RewardFlowListener(Activity activity, GroMoreSdk.RewardedAd ad, ManagedAdHandle handle,
                           String slotId, String adKey, GroMoreRewardListener target) {
            this.activity = activity;
            this.ad = ad;
            this.handle = handle;
            this.slotId = slotId;
            this.adKey = adKey;
            this.target = target;
        }

        @Override
        public void onLoaded() {
            if (handle.isDestroyed()) {
                return;
            }
            target.onLoaded();
        }

        @Override
        public void onCached() {
            // Destroyed while caching: destroy again so the cached ad is freed, and do not show.
            if (handle.isDestroyed()) {
                handle.destroy();
                return;
            }
            target.onCached();
            // A false result from show releases the handle, which also silences any later
            // callbacks from this ad.
            if (!ad.show(activity, adKey)) {
                handle.destroy();
            }
        }

        @Override
        public void onShown() {
            if (handle.isDestroyed()) {
                return;
            }
            target.onShown();
            // The final true marks the show to the sink as coming from a realtime revenue
            // platform.
            GroMoreSdk.reportAdShownEvent(activity, AdType.REWARDED, slotId, true);
        }

        @Override
        public void onClicked() {
            if (handle.isDestroyed()) {
                return;
            }
            target.onClicked();
        }

        @Override
        public void onRewardVerify(boolean rewardValid, int rewardAmount, String rewardName) {
            if (handle.isDestroyed()) {
                return;
            }
            // Reward values pass through unchanged; deciding whether they count is left to the
            // caller through rewardValid.
            target.onRewardVerify(rewardValid, rewardAmount, rewardName);
        }

        @Override
        public void onVideoComplete() {
            if (handle.isDestroyed()) {
                return;
            }
            target.onVideoComplete();
        }

        @Override
        public void onClosed() {
            if (handle.isDestroyed()) {
                return;
            }
            // Listener and close report run before destroy, which mutes every later callback.
            target.onClosed();
            GroMoreSdk.reportAdClosedEvent(activity);
            handle.destroy();
        }

        @Override
        public void onSkippedVideo() {
            if (handle.isDestroyed()) {
                return;
            }
            target.onSkippedVideo();
            // A skip ends the flow the same way a close does: the sink receives a close and the
            // handle is released.
            GroMoreSdk.reportAdClosedEvent(activity);
            handle.destroy();
        }

        @Override
        public void onError(int code, String message) {
            if (handle.isDestroyed()) {
                return;
            }
            // Only onError is forwarded here, whereas dispatchError also sends an ERROR event; the
            // handle is released afterwards.
            target.onError(code, message);
            handle.destroy();
        }

        @Override
        public void onStatusChanged(GroMoreAdEvent event) {
            if (handle.isDestroyed()) {
                return;
            }
            target.onStatusChanged(event);
        }
    }
}
