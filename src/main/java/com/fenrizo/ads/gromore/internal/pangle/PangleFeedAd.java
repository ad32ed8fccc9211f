/*
 * Runs one feed ad through load, render and show for a caller that supplies a Bridge for building
 * events, dispatching status and reporting shows. load() checks the global gates, resolves the
 * slot, builds an AdSlot whose accepted size is in pixels and asks the SDK for feed ads, keeping
 * the first. show() checks the display gate and readiness, installs render and dislike callbacks
 * and calls render(); a successful render puts the ad view into the container. Every outcome goes
 * to the current listener first and then, as a status event, through the bridge; a load must
 * precede show() on the same instance.
 */
package com.fenrizo.ads.gromore.internal.pangle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdType;
import com.fenrizo.ads.gromore.GroMoreAdEvent;
import com.fenrizo.ads.gromore.GroMoreAdStatus;
import com.fenrizo.ads.gromore.GroMoreFeedListener;
import com.fenrizo.ads.gromore.GroMoreSdk;

import java.util.List;

/**
 * Feed (native express) ad loader and presenter. An instance holds at most one loaded ad and one
 * listener at a time. Each load destroys the previous ad first. show() renders the ad, and the
 * rendered view goes into the container.
 */
public final class PangleFeedAd {
    /**
     * The defaults of GroMoreSdk.FeedRequest: a width of 0 means the screen width, one muted ad.
     */
    private static final int DEFAULT_WIDTH_DP = 0;
    /**
     * Converted to pixels at load time: at density 3.0 this asks for 960 px.
     */
    private static final int DEFAULT_HEIGHT_DP = 320;

    /**
     * Supplies event builders and receives every status event; the constructor rejects null, so it
     * is never null afterwards.
     */
    private final Bridge bridge;
    /**
     * Never null: the field initialiser and load() both fall back to a fresh default listener.
     */
    private GroMoreFeedListener feedListener = new GroMoreFeedListener();
    /**
     * Set only by a successful load callback and cleared by destroy(); show() refuses to proceed
     * while it is null.
     */
    private TTFeedAd feedAd;
    /**
     * Stays null until a load resolves a slot. destroy() also resets it, so show() then runs the
     * policy check with a null slot.
     */
    private String activeSlotId;

    /**
     * Implemented by the caller; dispatchStatus receives the listener current at that moment, and
     * reportFeedAdShow receives the SDK ad object itself.
     */
    public interface Bridge {
        GroMoreAdEvent.Builder newEvent(GroMoreAdStatus status, String slotId);

        void dispatchStatus(GroMoreFeedListener listener, GroMoreAdEvent event);

        void reportFeedAdShow(Object ad, String slotId);
    }

    public PangleFeedAd(Bridge bridge) {
        if (bridge == null) {
            throw new IllegalArgumentException("bridge == null");
        }
        this.bridge = bridge;
    }

    public void load(Activity activity) {
        load(activity, null);
    }

    public void load(Activity activity, GroMoreFeedListener listener) {
        // A null slot means the configured feed code id; the screen width, 320 dp high, one ad,
        // muted.
        load(activity, null, DEFAULT_WIDTH_DP, DEFAULT_HEIGHT_DP, 1, true, listener);
    }

    public void load(Activity activity,
                     String slotId,
                     int widthDp,
                     int heightDp,
                     int adCount,
                     boolean muted,
                     GroMoreFeedListener listener) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        // Replaced before the checks below, so even early failures reach the new listener.
        feedListener = listener != null ? listener : new GroMoreFeedListener();
        // Runs after the listener swap, so the previous ad is released and activeSlotId cleared
        // even when the checks below fail.
        destroy();
        final String resolvedSlotId;
        try {
            PangleAdEnvironment.ensureAdsEnabled();
            PangleAdEnvironment.ensureSdkReady();
            resolvedSlotId = PangleAdEnvironment.resolveSlotId(
                    slotId,
                    GroMoreSdk.getSlotConfig().getFeedCodeId(),
                    "Feed"
            );
        } catch (IllegalStateException e) {
            // The event carries the caller's slotId, because resolution did not finish.
            reportError(-1, e.getMessage(), slotId);
            return;
        }
        // Set only after resolution, so a failed load leaves it null and a later show() reports
        // against a null slot.
        activeSlotId = resolvedSlotId;
        // The accepted size is in pixels. A height of 0 leaves the height to the ad.
        int widthPx = widthDp > 0
                ? PangleAdEnvironment.dpToPx(activity, widthDp)
                : PangleAdEnvironment.screenWidthPx(activity);
        // Example at density 3.0 on a 1080 px wide screen: widthDp 0 gives 1080 px and heightDp
        // 320 gives 960 px; heightDp 0 gives 0 px.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(resolvedSlotId)
                .setImageAcceptedSize(widthPx, PangleAdEnvironment.dpToPx(activity, heightDp))
                .setAdCount(adCount)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(muted).build())
                .build();
        // Sent before the request, so LOAD_START always precedes the LOAD_SUCCESS or ERROR of the
        // same load.
        dispatchStatus(newEvent(GroMoreAdStatus.LOAD_START, resolvedSlotId).build());
        PangleAdEnvironment.createAdNative(activity).loadFeedAd(slot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // A null or blank SDK message becomes "Feed load failed."; the SDK's code is kept
                // as the event code.
                reportError(code, PangleAdEnvironment.sanitizeMessage(message, "Feed load failed."), resolvedSlotId);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    reportError(-1, "Feed load returned no ad.", resolvedSlotId);
                    return;
                }
                // Only the first ad is kept, as for banners.
                feedAd = ads.get(0);
                // Listener first, then the status event, the same order used for every outcome in
                // this class.
                feedListener.onLoaded();
                dispatchStatus(newEvent(GroMoreAdStatus.LOAD_SUCCESS, resolvedSlotId).build());
            }
        });
    }

    public boolean show(Activity activity, ViewGroup container) {
        return show(activity, container, null);
    }

    public boolean show(Activity activity, ViewGroup container, String adKey) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        if (container == null) {
            throw new IllegalArgumentException("container == null");
        }
        // The display policy runs before the readiness check, as for the other formats.
        AdError displayError = PangleAdDisplayGate.evaluate(AdType.FEED, activeSlotId, adKey);
        if (displayError != null) {
            reportError(displayError.getCode(), displayError.getMessage(), activeSlotId);
            return false;
        }
        // Reached while the load has not called back, after it failed, or after destroy().
        if (feedAd == null) {
            reportError(-1, "Feed ad is not ready.", activeSlotId);
            return false;
        }
        // Captured, because a close usually destroys this instance before the last events go out.
        final TTFeedAd ad = feedAd;
        final String slotId = activeSlotId;
        // Replaces any listener set by an earlier show() of the same ad, so repeated shows do not
        // stack callbacks.
        ad.setExpressRenderListener(new MediationExpressRenderListener() {
            @Override
            public void onRenderFail(View view, String message, int code) {
                reportError(code, PangleAdEnvironment.sanitizeMessage(message, "Feed render failed."), slotId);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                // The third argument is true when the ad carries compliance info; the isExpress
                // flag is not used.
                feedListener.onRendered(width, height, ad.getComplianceInfo() != null);
                dispatchStatus(newEvent(GroMoreAdStatus.RENDER_SUCCESS, slotId)
                        .setMessage("width=" + width + ", height=" + height)
                        .build());
                // Fetched after listener and status, so a null view still yields RENDER_SUCCESS
                // followed by an ERROR.
                View adView = ad.getAdView();
                if (adView == null) {
                    reportError(-1, "Feed view is null.", slotId);
                    return;
                }
                // The container is emptied first, so the ad is its only child.
                container.removeAllViews();
                container.addView(adView);
            }

            @Override
            public void onAdClick() {
                feedListener.onClicked();
                dispatchStatus(newEvent(GroMoreAdStatus.CLICKED, slotId).build());
            }

            @Override
            public void onAdShow() {
                // The show is reported to the bridge before the listener hears of it.
                bridge.reportFeedAdShow(ad, slotId);
                feedListener.onShown();
                dispatchStatus(newEvent(GroMoreAdStatus.SHOWN, slotId).build());
            }
        });
        // The dislike callback is bound to the activity passed to show().
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // As for banners: the container is cleared and the dislike position becomes the
                // event code.
                container.removeAllViews();
                feedListener.onClosed(value);
                dispatchStatus(newEvent(GroMoreAdStatus.CLOSED, slotId)
                        .setCode(position)
                        .setMessage(value)
                        .build());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
        // True means the gates passed and render() was called; the container is only filled later,
        // in onRenderSuccess.
        ad.render();
        return true;
    }

    /**
     * Can be called repeatedly. It also clears activeSlotId, so a later show() fails until the
     * next load.
     */
    public void destroy() {
        // Releases the SDK ad if there is one; the fields are cleared either way.
        if (feedAd != null) {
            feedAd.destroy();
        }
        feedAd = null;
        activeSlotId = null;
    }

    /**
     * Each error reaches the listener's onError first, then an ERROR event with the same code and
     * message; -1 marks errors raised here rather than by the SDK.
     */
    private void reportError(int code, String message, String slotId) {
        feedListener.onError(code, message);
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
        // Because the field is read here, events from an old ad's callbacks go to whatever
        // listener the latest load or setListener() installed.
        bridge.dispatchStatus(feedListener, event);
    }
}
