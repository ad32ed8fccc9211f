/*
 * Loads one rewarded video through the mediation SDK and shows it. Each SDK callback becomes a
 * listener call plus a status event routed through the Bridge. load swaps in the listener,
 * destroys the previous ad, checks that ads are enabled and the SDK is ready, resolves the slot id
 * and requests the ad; the load callbacks store the ad in rewardAd. show runs the display gate,
 * then the readiness check, then attaches an interaction listener bound to the ad and slot
 * captured at that moment. rewardListener, rewardAd and activeSlotId are plain fields that these
 * calls and the SDK callbacks share without synchronisation.
 */
package com.fenrizo.ads.gromore.internal.pangle;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdType;
import com.fenrizo.ads.gromore.GroMoreAdEvent;
import com.fenrizo.ads.gromore.GroMoreAdStatus;
import com.fenrizo.ads.gromore.GroMoreRewardListener;
import com.fenrizo.ads.gromore.GroMoreSdk;

/**
 * Rewarded video loader and presenter. An instance holds at most one loaded ad and one listener at
 * a time. Each load destroys the previous ad first.
 */
public final class PangleRewardedAd {
    /**
     * Never null, as the constructor checks. Every event is built, delivered and show-reported
     * through it.
     */
    private final Bridge bridge;
    /**
     * Starts as a no-op default so no path needs a null check. Each load replaces it, with a fresh
     * default when the caller passes null.
     */
    private GroMoreRewardListener rewardListener = new GroMoreRewardListener();
    /**
     * Set by both the load and the cache callbacks. Null before the first callback and after
     * destroy.
     */
    private TTRewardVideoAd rewardAd;
    /**
     * Stays null until a load resolves a slot. destroy() also resets it, so show() then runs the
     * policy check with a null slot.
     */
    private String activeSlotId;

    /**
     * The owner decides how events are built and delivered and how reward shows are recorded. This
     * class only calls these three methods.
     */
    public interface Bridge {
        GroMoreAdEvent.Builder newEvent(GroMoreAdStatus status, String slotId);

        void dispatchStatus(GroMoreRewardListener listener, GroMoreAdEvent event);

        void reportRewardAdShow(Object ad, String slotId);
    }

    public PangleRewardedAd(Bridge bridge) {
        if (bridge == null) {
            throw new IllegalArgumentException("bridge == null");
        }
        this.bridge = bridge;
    }

    public void load(Activity activity) {
        load(activity, null, null);
    }

    public void load(Activity activity, GroMoreRewardListener listener) {
        load(activity, null, listener);
    }

    /**
     * The caller's slotId and the configured reward code id both go to resolveSlotId, which either
     * returns the slot to use or throws IllegalStateException.
     */
    public void load(Activity activity, String slotId, GroMoreRewardListener listener) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        // Replaced before the checks below, so even early failures reach the new listener.
        rewardListener = listener != null ? listener : new GroMoreRewardListener();
        // Runs before the checks, so a load that fails early leaves no ad and no slot from the
        // previous load.
        destroy();
        final String resolvedSlotId;
        try {
            PangleAdEnvironment.ensureAdsEnabled();
            PangleAdEnvironment.ensureSdkReady();
            resolvedSlotId = PangleAdEnvironment.resolveSlotId(
                    slotId,
                    GroMoreSdk.getSlotConfig().getRewardCodeId(),
                    "Reward"
            );
        } catch (IllegalStateException e) {
            // The event carries the caller's slotId, because resolution did not finish.
            reportError(-1, e.getMessage(), slotId);
            return;
        }
        // Set before the request goes out. A show during loading therefore runs the gate with this
        // slot but fails the readiness check, because rewardAd is still null.
        activeSlotId = resolvedSlotId;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(resolvedSlotId)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder().build())
                .build();
        // LOAD_START is sent before the SDK request, so it always comes before any load callback's
        // event.
        dispatchStatus(newEvent(GroMoreAdStatus.LOAD_START, resolvedSlotId).build());
        PangleAdEnvironment.createAdNative(activity).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                reportError(code, PangleAdEnvironment.sanitizeMessage(message, "Reward load failed."), resolvedSlotId);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad can be shown from here on, before the cached callback arrives.
                rewardAd = ad;
                rewardListener.onLoaded();
                dispatchStatus(newEvent(GroMoreAdStatus.LOAD_SUCCESS, resolvedSlotId).build());
            }

            @Override
            public void onRewardVideoCached() {
                // The overload with the ad reports the cache.
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // Overwrites rewardAd with the ad from the cached callback, so show uses whichever
                // of the two arrived last.
                rewardAd = ad;
                rewardListener.onCached();
                dispatchStatus(newEvent(GroMoreAdStatus.CACHED, resolvedSlotId).build());
            }
        });
    }

    public boolean show(Activity activity) {
        return show(activity, null);
    }

    /**
     * adKey goes only to the display gate.
     */
    public boolean show(Activity activity, String adKey) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        // The display policy runs before the readiness check, as for the other formats.
        AdError displayError = PangleAdDisplayGate.evaluate(AdType.REWARDED, activeSlotId, adKey);
        if (displayError != null) {
            reportError(displayError.getCode(), displayError.getMessage(), activeSlotId);
            return false;
        }
        // Null both before any load succeeded and after destroy.
        if (rewardAd == null) {
            reportError(-1, "Reward ad is not ready.", activeSlotId);
            return false;
        }
        // Captured, because a close usually destroys this instance before the last events go out.
        final TTRewardVideoAd ad = rewardAd;
        final String slotId = activeSlotId;
        // Set on every show, so a second show of the same ad replaces the previous interaction
        // listener.
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // The show is reported to the bridge before the listener hears of it.
                bridge.reportRewardAdShow(ad, slotId);
                rewardListener.onShown();
                dispatchStatus(newEvent(GroMoreAdStatus.SHOWN, slotId).build());
            }

            @Override
            public void onAdVideoBarClick() {
                rewardListener.onClicked();
                dispatchStatus(newEvent(GroMoreAdStatus.CLICKED, slotId).build());
            }

            @Override
            public void onAdClose() {
                rewardListener.onClosed();
                dispatchStatus(newEvent(GroMoreAdStatus.CLOSED, slotId).build());
            }

            @Override
            public void onVideoComplete() {
                rewardListener.onVideoComplete();
                dispatchStatus(newEvent(GroMoreAdStatus.VIDEO_COMPLETE, slotId).build());
            }

            @Override
            public void onVideoError() {
                reportError(-1, "Reward video playback failed.", slotId);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify,
                                       int rewardAmount,
                                       String rewardName,
                                       int errorCode,
                                       String errorMsg) {
                // The listener hears of every verification, valid or not. The event carries the
                // SDK's errorCode and a message such as "valid=true, amount=10, name=coin".
                rewardListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                dispatchStatus(newEvent(GroMoreAdStatus.REWARD_VERIFIED, slotId)
                        .setCode(errorCode)
                        .setMessage("valid=" + rewardVerify + ", amount=" + rewardAmount + ", name=" + rewardName)
                        .build());
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // The SDK reports the same reward through onRewardVerify, which carries the amount
                // and name directly; forwarding both would grant it twice.
            }

            @Override
            public void onSkippedVideo() {
                rewardListener.onSkippedVideo();
                dispatchStatus(newEvent(GroMoreAdStatus.SKIPPED, slotId).build());
            }
        });
        // Returns true once the show is requested. onAdShow reports whether the ad actually
        // appeared.
        ad.showRewardVideoAd(activity);
        return true;
    }

    /**
     * Can be called repeatedly. It also clears activeSlotId, so a later show() fails until the
     * next load.
     */
    public void destroy() {
        // Only a non-null mediation manager is destroyed. The fields are cleared either way.
        if (rewardAd != null && rewardAd.getMediationManager() != null) {
            rewardAd.getMediationManager().destroy();
        }
        rewardAd = null;
        activeSlotId = null;
    }

    /**
     * Every error reaches the listener first, then goes out as an ERROR event carrying the same
     * code and message.
     */
    private void reportError(int code, String message, String slotId) {
        rewardListener.onError(code, message);
        dispatchStatus(newEvent(GroMoreAdStatus.ERROR, slotId)
                .setCode(code)
                .setMessage(message)
                .build());
    }

    private GroMoreAdEvent.Builder newEvent(GroMoreAdStatus status, String slotId) {
        return bridge.newEvent(status, slotId);
    }

    /**
     * Always goes to the listener current at dispatch time.
     */
    private void dispatchStatus(GroMoreAdEvent event) {
        bridge.dispatchStatus(rewardListener, event);
    }
}
