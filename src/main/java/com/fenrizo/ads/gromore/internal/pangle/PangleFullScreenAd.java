/*
 * Loads and shows one full-screen video ad, reporting each step to a swappable listener and, as a
 * status event, through a caller-supplied Bridge. All load overloads end in the Context version,
 * which checks the global gates, resolves the slot and requests the ad; either the load or the
 * cache callback stores it. show() checks the display gate and readiness, installs an interaction
 * listener on the stored ad and starts it on the given activity. destroy() releases the ad through
 * its mediation manager and clears the slot, so each show needs a fresh load.
 */
package com.fenrizo.ads.gromore.internal.pangle;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdType;
import com.fenrizo.ads.gromore.GroMoreAdEvent;
import com.fenrizo.ads.gromore.GroMoreAdStatus;
import com.fenrizo.ads.gromore.GroMoreFullScreenListener;
import com.fenrizo.ads.gromore.GroMoreSdk;

/**
 * Full-screen video loader and presenter. An instance holds at most one loaded ad and one listener
 * at a time. Each load destroys the previous ad first. A load needs only a Context, so an ad can
 * be loaded ahead with the application context and shown later on an activity.
 */
public final class PangleFullScreenAd {
    /**
     * Supplies event builders and receives every status event; the constructor rejects null, so it
     * is never null afterwards.
     */
    private final Bridge bridge;
    /**
     * Never null: setListener() turns null into a fresh default listener.
     */
    private GroMoreFullScreenListener fullScreenListener = new GroMoreFullScreenListener();
    /**
     * Set by the load or the cache callback and cleared by destroy(); show() refuses to proceed
     * while it is null.
     */
    private TTFullScreenVideoAd fullScreenAd;
    /**
     * Stays null until a load resolves a slot. destroy() also resets it, so show() then runs the
     * policy check with a null slot.
     */
    private String activeSlotId;

    /**
     * Implemented by the caller; dispatchStatus receives the listener current at that moment, and
     * reportFullScreenAdShow receives the SDK ad object itself.
     */
    public interface Bridge {
        GroMoreAdEvent.Builder newEvent(GroMoreAdStatus status, String slotId);

        void dispatchStatus(GroMoreFullScreenListener listener, GroMoreAdEvent event);

        void reportFullScreenAdShow(Object ad, String slotId);
    }

    public PangleFullScreenAd(Bridge bridge) {
        if (bridge == null) {
            throw new IllegalArgumentException("bridge == null");
        }
        this.bridge = bridge;
    }

    public void load(Activity activity) {
        load(activity, null, null);
    }

    public void load(Activity activity, GroMoreFullScreenListener listener) {
        load(activity, null, listener);
    }

    public void load(Activity activity, String slotId, GroMoreFullScreenListener listener) {
        // The cast selects the Context overload, which every load path reaches.
        load((Context) activity, slotId, listener);
    }

    public void load(Context context, String slotId, GroMoreFullScreenListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        // Replaced before the checks below, so even early failures reach the new listener.
        setListener(listener);
        // Runs after the listener swap, so the previous ad is released and activeSlotId cleared
        // even when the checks below fail.
        destroy();
        final String resolvedSlotId;
        try {
            PangleAdEnvironment.ensureAdsEnabled();
            PangleAdEnvironment.ensureSdkReady();
            resolvedSlotId = PangleAdEnvironment.resolveSlotId(
                    slotId,
                    GroMoreSdk.getSlotConfig().getFullScreenCodeId(),
                    "Full screen"
            );
        } catch (IllegalStateException e) {
            // The event carries the caller's slotId, because resolution did not finish.
            reportError(-1, e.getMessage(), slotId);
            return;
        }
        // Set only after resolution, so a failed load leaves it null and a later show() reports
        // against a null slot.
        activeSlotId = resolvedSlotId;
        dispatchStatus(newEvent(GroMoreAdStatus.LOAD_START, resolvedSlotId).build());
        // The request carries the resolved id and the LOAD type; the context only creates the
        // SDK's ad client, so an application context works here.
        PangleAdEnvironment.createAdNative(context).loadFullScreenVideoAd(
                PangleAdSlots.fullScreen(resolvedSlotId, TTAdLoadType.LOAD),
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // A null or blank SDK message becomes "Full screen load failed."; the
                        // SDK's code is kept as the event code.
                        reportError(code,
                                PangleAdEnvironment.sanitizeMessage(message, "Full screen load failed."),
                                resolvedSlotId);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        // Stored already on load, so show() can run before the video is cached.
                        fullScreenAd = ad;
                        fullScreenListener.onLoaded();
                        dispatchStatus(newEvent(GroMoreAdStatus.LOAD_SUCCESS, resolvedSlotId).build());
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        // The overload with the ad reports the cache.
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                        // Assigns the ad again, so show() works whether it follows the load
                        // callback or the cache callback.
                        fullScreenAd = ad;
                        fullScreenListener.onCached();
                        dispatchStatus(newEvent(GroMoreAdStatus.CACHED, resolvedSlotId).build());
                    }
                });
    }

    /**
     * Swaps the listener of an ad that may already be loaded; every later callback and status goes
     * to the new one. A null listener becomes a fresh default instance.
     */
    public void setListener(GroMoreFullScreenListener listener) {
        fullScreenListener = listener != null ? listener : new GroMoreFullScreenListener();
    }

    public boolean show(Activity activity) {
        return show(activity, null);
    }

    public boolean show(Activity activity, String adKey) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        // The display policy runs before the readiness check, as for the other formats.
        AdError displayError = PangleAdDisplayGate.evaluate(AdType.FULL_SCREEN, activeSlotId, adKey);
        if (displayError != null) {
            reportError(displayError.getCode(), displayError.getMessage(), activeSlotId);
            return false;
        }
        // Reached while the load has not called back, after it failed, or after destroy().
        if (fullScreenAd == null) {
            reportError(-1, "Full screen ad is not ready.", activeSlotId);
            return false;
        }
        // Captured, because a close usually destroys this instance before the last events go out.
        final TTFullScreenVideoAd ad = fullScreenAd;
        final String slotId = activeSlotId;
        // Replaces any listener from an earlier show() of the same ad; each callback reads
        // fullScreenListener when it fires, so setListener() during playback redirects the rest.
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                // The show is reported to the bridge before the listener hears of it.
                bridge.reportFullScreenAdShow(ad, slotId);
                fullScreenListener.onShown();
                dispatchStatus(newEvent(GroMoreAdStatus.SHOWN, slotId).build());
            }

            @Override
            public void onAdVideoBarClick() {
                fullScreenListener.onClicked();
                dispatchStatus(newEvent(GroMoreAdStatus.CLICKED, slotId).build());
            }

            @Override
            public void onAdClose() {
                // Closing only reports the event; releasing the ad is left to the caller's
                // destroy().
                fullScreenListener.onClosed();
                dispatchStatus(newEvent(GroMoreAdStatus.CLOSED, slotId).build());
            }

            @Override
            public void onVideoComplete() {
                fullScreenListener.onVideoComplete();
                dispatchStatus(newEvent(GroMoreAdStatus.VIDEO_COMPLETE, slotId).build());
            }

            @Override
            public void onSkippedVideo() {
                fullScreenListener.onSkippedVideo();
                dispatchStatus(newEvent(GroMoreAdStatus.SKIPPED, slotId).build());
            }
        });
        // An activity is needed here even when the ad was loaded with an application context.
        ad.showFullScreenVideoAd(activity);
        return true;
    }

    /**
     * Can be called repeatedly. It also clears activeSlotId, so a later show() fails until the
     * next load.
     */
    public void destroy() {
        // Released through its mediation manager; without one, only the reference is dropped
        // below.
        if (fullScreenAd != null && fullScreenAd.getMediationManager() != null) {
            fullScreenAd.getMediationManager().destroy();
        }
        fullScreenAd = null;
        activeSlotId = null;
    }

    /**
     * Each error reaches the listener's onError first, then an ERROR event with the same code and
     * message; -1 marks errors raised here rather than by the SDK.
     */
    private void reportError(int code, String message, String slotId) {
        fullScreenListener.onError(code, message);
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
        bridge.dispatchStatus(fullScreenListener, event);
    }
}
