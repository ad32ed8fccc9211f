/*
 * Runs one Draw ad through load, render and show for a caller that supplies a Bridge for building
 * events, dispatching status and reporting shows. load() checks the global gates, resolves the
 * slot, builds an express AdSlot sized in dp and asks the SDK for the draw feed, keeping the first
 * ad. show() checks the display gate and readiness, installs interaction and dislike callbacks and
 * calls render(), whose success puts the view into the container. Every outcome goes to the
 * current listener first and then, as a status event, through the bridge; a load must precede
 * show() on the same instance.
 */
package com.fenrizo.ads.gromore.internal.pangle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdType;
import com.fenrizo.ads.gromore.GroMoreAdEvent;
import com.fenrizo.ads.gromore.GroMoreAdStatus;
import com.fenrizo.ads.gromore.GroMoreDrawListener;
import com.fenrizo.ads.gromore.GroMoreSdk;

import java.util.List;

/**
 * Draw (immersive video) ad loader and presenter, on the express draw feed. An instance holds at
 * most one loaded ad and one listener at a time. Each load destroys the previous ad first. show()
 * renders the ad, and the rendered view goes into the container.
 */
public final class PangleDrawAd {
    /**
     * The defaults of GroMoreSdk.DrawRequest: a width or height of 0 means the whole screen.
     */
    private static final int DEFAULT_WIDTH_DP = 0;
    private static final int DEFAULT_HEIGHT_DP = 0;

    /**
     * Supplies event builders and receives every status event; the constructor rejects null, so it
     * is never null afterwards.
     */
    private final Bridge bridge;
    /**
     * Never null: the field initialiser and load() both fall back to a fresh default listener, so
     * callbacks need no null checks.
     */
    private GroMoreDrawListener drawListener = new GroMoreDrawListener();
    /**
     * Set only by a successful load callback and cleared by destroy(); show() refuses to proceed
     * while it is null.
     */
    private TTNativeExpressAd drawAd;
    /**
     * Stays null until a load resolves a slot. destroy() also resets it, so show() then runs the
     * policy check with a null slot.
     */
    private String activeSlotId;

    /**
     * Implemented by the caller; dispatchStatus receives the listener current at that moment, and
     * reportDrawAdShow receives the SDK ad object itself.
     */
    public interface Bridge {
        GroMoreAdEvent.Builder newEvent(GroMoreAdStatus status, String slotId);

        void dispatchStatus(GroMoreDrawListener listener, GroMoreAdEvent event);

        void reportDrawAdShow(Object ad, String slotId);
    }

    public PangleDrawAd(Bridge bridge) {
        if (bridge == null) {
            throw new IllegalArgumentException("bridge == null");
        }
        this.bridge = bridge;
    }

    public void load(Activity activity) {
        load(activity, null);
    }

    public void load(Activity activity, GroMoreDrawListener listener) {
        // A null slot means the configured draw code id; 0 x 0 means the full screen; one ad,
        // muted.
        load(activity, null, DEFAULT_WIDTH_DP, DEFAULT_HEIGHT_DP, 1, true, listener);
    }

    public void load(Activity activity,
                     String slotId,
                     int widthDp,
                     int heightDp,
                     int adCount,
                     boolean muted,
                     GroMoreDrawListener listener) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        // Replaced before the checks below, so even early failures reach the new listener.
        drawListener = listener != null ? listener : new GroMoreDrawListener();
        // Runs after the listener swap, so the previous ad is released and activeSlotId cleared
        // even when the checks below fail.
        destroy();
        final String resolvedSlotId;
        try {
            PangleAdEnvironment.ensureAdsEnabled();
            PangleAdEnvironment.ensureSdkReady();
            resolvedSlotId = PangleAdEnvironment.resolveSlotId(
                    slotId,
                    GroMoreSdk.getSlotConfig().getDrawCodeId(),
                    "Draw"
            );
        } catch (IllegalStateException e) {
            // The event carries the caller's slotId, because resolution did not finish.
            reportError(-1, e.getMessage(), slotId);
            return;
        }
        // Set only after resolution, so a failed load leaves it null and a later show() reports
        // against a null slot.
        activeSlotId = resolvedSlotId;
        // Express draw ads take their size in dp.
        int expressWidthDp = widthDp > 0
                ? widthDp
                : PangleAdEnvironment.pxToDp(activity, PangleAdEnvironment.screenWidthPx(activity));
        // Example: widthDp 0 on a 1080 px wide screen at density 3.0 gives 360 dp, and heightDp 0
        // on a 2400 px tall one gives 800 dp; positive values pass unchanged.
        int expressHeightDp = heightDp > 0
                ? heightDp
                : PangleAdEnvironment.pxToDp(activity, PangleAdEnvironment.screenHeightPx(activity));
        // adCount goes to the request as given, though only the first returned ad is used; muted
        // is set on the mediation slot.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(resolvedSlotId)
                .setExpressViewAcceptedSize(expressWidthDp, expressHeightDp)
                .setAdCount(adCount)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(muted).build())
                .build();
        // Sent before the request, so LOAD_START always precedes the LOAD_SUCCESS or ERROR of the
        // same load.
        dispatchStatus(newEvent(GroMoreAdStatus.LOAD_START, resolvedSlotId).build());
        PangleAdEnvironment.createAdNative(activity).loadExpressDrawFeedAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A null or blank SDK message becomes "Draw load failed."; the SDK's code is kept
                // as the event code.
                reportError(code, PangleAdEnvironment.sanitizeMessage(message, "Draw load failed."), resolvedSlotId);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    reportError(-1, "Draw load returned no ad.", resolvedSlotId);
                    return;
                }
                // Only the first ad is kept, as for banners.
                drawAd = ads.get(0);
                // Listener first, then the status event, the same order used for every outcome in
                // this class.
                drawListener.onLoaded();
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
        AdError displayError = PangleAdDisplayGate.evaluate(AdType.DRAW, activeSlotId, adKey);
        if (displayError != null) {
            reportError(displayError.getCode(), displayError.getMessage(), activeSlotId);
            return false;
        }
        // Reached while the load has not called back, after it failed, or after destroy().
        if (drawAd == null) {
            reportError(-1, "Draw ad is not ready.", activeSlotId);
            return false;
        }
        // Captured, because a close usually destroys this instance before the last events go out.
        final TTNativeExpressAd ad = drawAd;
        final String slotId = activeSlotId;
        // Replaces any listener set by an earlier show() of the same ad, so repeated shows do not
        // stack callbacks.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                drawListener.onClicked();
                dispatchStatus(newEvent(GroMoreAdStatus.CLICKED, slotId).build());
            }

            @Override
            public void onAdShow(View view, int type) {
                // The show is reported to the bridge before the listener hears of it.
                bridge.reportDrawAdShow(ad, slotId);
                drawListener.onShown();
                dispatchStatus(newEvent(GroMoreAdStatus.SHOWN, slotId).build());
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                reportError(code, PangleAdEnvironment.sanitizeMessage(message, "Draw render failed."), slotId);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Listener and status go out before the view is fetched, so a null view still
                // yields RENDER_SUCCESS followed by an ERROR.
                drawListener.onRendered(width, height);
                dispatchStatus(newEvent(GroMoreAdStatus.RENDER_SUCCESS, slotId)
                        .setMessage("width=" + width + ", height=" + height)
                        .build());
                View adView = ad.getExpressAdView();
                if (adView == null) {
                    reportError(-1, "Draw view is null.", slotId);
                    return;
                }
                // The container is emptied first, so the ad is its only child.
                container.removeAllViews();
                container.addView(adView);
            }
        });
        // The dislike callback is bound to the activity passed to show().
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // As for banners: the container is cleared and the dislike position becomes the
                // event code.
                container.removeAllViews();
                drawListener.onClosed(value);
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
        if (drawAd != null) {
            drawAd.destroy();
        }
        drawAd = null;
        activeSlotId = null;
    }

    /**
     * Each error reaches the listener's onError first, then an ERROR event with the same code and
     * message; -1 marks errors raised here rather than by the SDK.
     */
    private void reportError(int code, String message, String slotId) {
        drawListener.onError(code, message);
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
        // listener the latest load installed.
        bridge.dispatchStatus(drawListener, event);
    }
}
