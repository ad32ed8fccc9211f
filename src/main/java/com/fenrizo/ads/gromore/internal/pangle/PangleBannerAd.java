/*
 * Loads one banner express ad through the Pangle SDK and puts its view into a caller's container.
 * Each outcome is reported to a GroMoreBannerListener and, as a GroMoreAdEvent, through the
 * Bridge. load() resets state with destroy(), checks the environment, resolves the slot id and
 * sends the request; a successful callback keeps the first ad in bannerAd. show() needs that ad:
 * it checks the display policy, wires the click, show, render and dislike callbacks, then adds the
 * view. The SDK callbacks share loadGeneration, bannerAd, activeSlotId and bannerListener with
 * these methods.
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
import com.fenrizo.ads.gromore.GroMoreBannerListener;
import com.fenrizo.ads.gromore.GroMoreSdk;

import java.util.List;

public final class PangleBannerAd {
    /**
     * Used by the short load overloads, and converted to pixels with dpToPx before they go into
     * the slot.
     */
    private static final int DEFAULT_WIDTH_DP = 320;
    private static final int DEFAULT_HEIGHT_DP = 150;

    /**
     * Slot id of the latest load, used for the show-time policy check and for tagging events. It
     * is null before a load resolves one and again after destroy().
     */
    private String activeSlotId;
    /**
     * Replaced on every load, even one that fails early. Ad callbacks read whichever listener is
     * current when they fire.
     */
    private GroMoreBannerListener bannerListener = new GroMoreBannerListener();
    private TTNativeExpressAd bannerAd;
    /**
     * Raised by destroy, which every load runs first, so an earlier request's callbacks are
     * dropped and the ads they bring are destroyed.
     */
    private int loadGeneration;
    private final Bridge bridge;

    /**
     * Supplies event builders, delivers each event alongside the listener, and receives the shown
     * ad object for reporting.
     */
    public interface Bridge {
        GroMoreAdEvent.Builder newEvent(GroMoreAdStatus status, String slotId);

        void dispatchStatus(GroMoreBannerListener listener, GroMoreAdEvent event);

        void reportBannerAdShow(Object bannerAd, String slotId);
    }

    public PangleBannerAd(Bridge bridge) {
        if (bridge == null) {
            throw new IllegalArgumentException("bridge == null");
        }
        this.bridge = bridge;
    }

    public void load(Activity activity) {
        load(activity, null, DEFAULT_WIDTH_DP, DEFAULT_HEIGHT_DP, null);
    }

    public void load(Activity activity, GroMoreBannerListener listener) {
        load(activity, null, DEFAULT_WIDTH_DP, DEFAULT_HEIGHT_DP, listener);
    }

    public void load(Activity activity,
                     String slotId,
                     int widthDp,
                     int heightDp,
                     GroMoreBannerListener listener) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        // Set before destroy() and the checks, so an early failure below reaches the new listener
        // rather than the old one.
        bannerListener = listener != null ? listener : new GroMoreBannerListener();
        destroy();
        // Read after destroy() has raised the counter. For example, with generation 3, a second
        // load raises loadGeneration to 4, and this request's callbacks then return early.
        final int generation = loadGeneration;
        final String resolvedSlotId;
        try {
            PangleAdEnvironment.ensureAdsEnabled();
            PangleAdEnvironment.ensureSdkReady();
            resolvedSlotId = PangleAdEnvironment.resolveSlotId(
                    slotId,
                    GroMoreSdk.getSlotConfig().getBannerCodeId(),
                    "Banner"
            );
        } catch (IllegalStateException e) {
            // Only an IllegalStateException from the checks is caught here. The event carries the
            // caller's slotId, which may be null, and activeSlotId stays null, so a later show()
            // fails.
            bannerListener.onError(-1, e.getMessage());
            dispatchStatus(newEvent(GroMoreAdStatus.ERROR, slotId)
                    .setCode(-1)
                    .setMessage(e.getMessage())
                    .build());
            return;
        }
        // Set before the request goes out, so a show() called during loading sees this id but
        // still has no bannerAd.
        activeSlotId = resolvedSlotId;
        final AdSlot slot = new AdSlot.Builder()
                .setCodeId(resolvedSlotId)
                .setImageAcceptedSize(
                        PangleAdEnvironment.dpToPx(activity, widthDp),
                        PangleAdEnvironment.dpToPx(activity, heightDp)
                )
                .setMediationAdSlot(new MediationAdSlot.Builder().build())
                .build();
        dispatchStatus(newEvent(GroMoreAdStatus.LOAD_START, resolvedSlotId).build());
        // These callbacks read the bannerListener and bannerAd fields when they fire, and only
        // while this load is still the latest one. The event slot id is captured here.
        PangleAdEnvironment.createAdNative(activity).loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (generation != loadGeneration) {
                    return;
                }
                String safeMessage = PangleAdEnvironment.sanitizeMessage(message, "Banner load failed.");
                bannerListener.onError(code, safeMessage);
                dispatchStatus(newEvent(GroMoreAdStatus.ERROR, resolvedSlotId)
                        .setCode(code)
                        .setMessage(safeMessage)
                        .build());
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A stale result is destroyed instead of kept, so an older request's ads never
                // replace the current one.
                if (generation != loadGeneration) {
                    if (ads != null) {
                        for (TTNativeExpressAd ad : ads) {
                            ad.destroy();
                        }
                    }
                    return;
                }
                // A null or empty list is reported with code -1 and leaves bannerAd null.
                if (ads == null || ads.isEmpty()) {
                    bannerListener.onError(-1, "Banner load returned no ad.");
                    dispatchStatus(newEvent(GroMoreAdStatus.ERROR, resolvedSlotId)
                            .setCode(-1)
                            .setMessage("Banner load returned no ad.")
                            .build());
                    return;
                }
                // Only the first ad is kept; any others in the list are neither stored nor
                // destroyed here.
                bannerAd = ads.get(0);
                bannerListener.onLoaded();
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
        // The policy check runs before the readiness check, so a refused display is reported even
        // when no ad has loaded. After destroy(), the scene is built with a null slot id.
        AdError displayError = PangleAdDisplayGate.evaluate(
                AdType.BANNER,
                activeSlotId,
                adKey
        );
        if (displayError != null) {
            bannerListener.onError(displayError.getCode(), displayError.getMessage());
            dispatchStatus(newEvent(GroMoreAdStatus.ERROR, activeSlotId)
                    .setCode(displayError.getCode())
                    .setMessage(displayError.getMessage())
                    .build());
            return false;
        }
        if (bannerAd == null) {
            bannerListener.onError(-1, "Banner ad is not ready.");
            dispatchStatus(newEvent(GroMoreAdStatus.ERROR, activeSlotId)
                    .setCode(-1)
                    .setMessage("Banner ad is not ready.")
                    .build());
            return false;
        }
        // Listeners are attached again on every show(). They read bannerAd, activeSlotId and
        // bannerListener when they fire, so after a new load they report under the new slot id and
        // listener.
        bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                bannerListener.onClicked();
                dispatchStatus(newEvent(GroMoreAdStatus.CLICKED, activeSlotId).build());
            }

            @Override
            public void onAdShow(View view, int type) {
                // The ad object goes to the bridge before the listener and the status event are
                // told.
                bridge.reportBannerAdShow(bannerAd, activeSlotId);
                bannerListener.onShown();
                dispatchStatus(newEvent(GroMoreAdStatus.SHOWN, activeSlotId).build());
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                String safeMessage = PangleAdEnvironment.sanitizeMessage(message, "Banner render failed.");
                bannerListener.onError(code, safeMessage);
                dispatchStatus(newEvent(GroMoreAdStatus.ERROR, activeSlotId)
                        .setCode(code)
                        .setMessage(safeMessage)
                        .build());
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                bannerListener.onRendered(width, height);
                dispatchStatus(newEvent(GroMoreAdStatus.RENDER_SUCCESS, activeSlotId)
                        .setMessage("width=" + width + ", height=" + height)
                        .build());
            }
        });
        // Picking a dislike option empties the whole container, not just the ad view. The event
        // carries the option's position as its code and its text as its message.
        bannerAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                container.removeAllViews();
                bannerListener.onClosed(value);
                dispatchStatus(newEvent(GroMoreAdStatus.CLOSED, activeSlotId)
                        .setCode(position)
                        .setMessage(value)
                        .build());
            }

            // Cancelling or showing the dislike dialog is not reported.
            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
        // Fetched after the callbacks are attached. A null view counts as an error and leaves the
        // container untouched.
        View adView = bannerAd.getExpressAdView();
        if (adView == null) {
            bannerListener.onError(-1, "Banner view is null.");
            dispatchStatus(newEvent(GroMoreAdStatus.ERROR, activeSlotId)
                    .setCode(-1)
                    .setMessage("Banner view is null.")
                    .build());
            return false;
        }
        // Earlier children, such as a previous banner's view, are removed so the container holds
        // only this view.
        container.removeAllViews();
        container.addView(adView);
        return true;
    }

    /**
     * Can be called repeatedly. It also clears activeSlotId and drops a pending load, so a later
     * show() fails until the next load.
     */
    public void destroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = null;
        activeSlotId = null;
        loadGeneration++;
    }

    private GroMoreAdEvent.Builder newEvent(GroMoreAdStatus status, String slotId) {
        return bridge.newEvent(status, slotId);
    }

    /**
     * Events are sent with the current bannerListener, which a later load may have replaced since
     * the event's source was set up.
     */
    private void dispatchStatus(GroMoreAdEvent event) {
        bridge.dispatchStatus(bannerListener, event);
    }
}
