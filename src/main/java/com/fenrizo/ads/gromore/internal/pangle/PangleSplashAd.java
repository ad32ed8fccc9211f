/*
 * Loads a splash ad through the CSJ SDK and puts its view into a caller's container, reporting
 * each step both to a GroMoreSplashListener and as status events through the Bridge. A load first
 * checks that the SDK is configured, enabled and ready, polling on the activity's decor view while
 * it is not ready. It then requests an AdSlot sized to the screen. The render callback stores the
 * ad and its view, and loadAndShow also displays it at once. A generation counter, raised by each
 * load and by destroy, ties every retry and callback to the request that made it, so stale results
 * are ignored.
 */
package com.fenrizo.ads.gromore.internal.pangle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdType;
import com.fenrizo.ads.gromore.GroMoreAdEvent;
import com.fenrizo.ads.gromore.GroMoreAdStatus;
import com.fenrizo.ads.gromore.GroMoreSdk;
import com.fenrizo.ads.gromore.GroMoreSplashListener;

/**
 * Splash ad loader and presenter.
 */
public final class PangleSplashAd {
    /**
     * The first check uses retryCount 0, so 10 retries at 300 ms give a load about 3000 ms for the
     * SDK to become ready before it fails.
     */
    private static final int MAX_READY_RETRY_COUNT = 10;
    private static final int READY_RETRY_DELAY_MS = 300;
    /**
     * Kept apart from the -1 used for every other local failure, so callers can tell disabled ads
     * from errors.
     */
    private static final int ADS_DISABLED_CODE = -2;

    private final Bridge bridge;
    /**
     * Set only by a render success of the current generation and cleared by destroyLoadedAd; show
     * needs both this and splashView.
     */
    private CSJSplashAd splashAd;
    private View splashView;
    /**
     * Never null, because each load swaps a null listener for a default instance, so callbacks
     * call it without checks.
     */
    private GroMoreSplashListener splashListener = new GroMoreSplashListener();
    /**
     * Slot of the rendered ad, passed to the display gate and to show's events; it is null until a
     * render succeeds and after destroy.
     */
    private String activeSlotId;
    /**
     * Set by loadAndShow and used up once by the render callback; plain load sets it to null, so
     * its ad is only stored.
     */
    private ViewGroup autoShowContainer;
    private String autoShowAdKey;
    /**
     * Raised by every load and by destroy, so retries and callbacks of an earlier request are
     * dropped and the ad they bring is destroyed.
     */
    private int loadGeneration;

    public PangleSplashAd(Bridge bridge) {
        if (bridge == null) {
            throw new IllegalArgumentException("bridge == null");
        }
        this.bridge = bridge;
    }

    public void load(Activity activity) {
        load(activity, null, null);
    }

    public void load(Activity activity, GroMoreSplashListener listener) {
        load(activity, null, listener);
    }

    /**
     * The listener is replaced before the reset, so any event sent from here on goes to the new
     * listener.
     */
    public void load(Activity activity, String slotId, GroMoreSplashListener listener) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        splashListener = listener == null ? new GroMoreSplashListener() : listener;
        // Passing null drops a pending auto-show left by an earlier loadAndShow.
        resetForLoad(null);
        // loadGeneration is read after resetForLoad raised it, so this request owns the new value.
        waitForReadyAndLoad(activity, slotId, 0, loadGeneration);
    }

    public void loadAndShow(Activity activity, ViewGroup container) {
        loadAndShow(activity, container, null, null);
    }

    public void loadAndShow(Activity activity, ViewGroup container, GroMoreSplashListener listener) {
        loadAndShow(activity, container, null, listener);
    }

    public void loadAndShow(Activity activity, ViewGroup container, String slotId,
            GroMoreSplashListener listener) {
        loadAndShow(activity, container, slotId, null, listener);
    }

    public void loadAndShow(Activity activity, ViewGroup container, String slotId, String adKey,
            GroMoreSplashListener listener) {
        // Both arguments are checked before any state changes, so a bad call leaves the previous
        // ad in place.
        if (container == null) {
            throw new IllegalArgumentException("container == null");
        }
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        splashListener = listener == null ? new GroMoreSplashListener() : listener;
        resetForLoad(container, adKey);
        waitForReadyAndLoad(activity, slotId, 0, loadGeneration);
    }

    public boolean show(ViewGroup container) {
        return show(container, null);
    }

    /**
     * Failures are reported to the listener and as an ERROR event, and false is returned; only a
     * null container throws.
     */
    public boolean show(ViewGroup container, String adKey) {
        if (container == null) {
            throw new IllegalArgumentException("container == null");
        }
        // The gate runs before the readiness check, so a blocked display is reported even with no
        // ad loaded; activeSlotId may be null here.
        AdError displayError = PangleAdDisplayGate.evaluate(AdType.SPLASH, activeSlotId, adKey);
        if (displayError != null) {
            splashListener.onError(displayError.getCode(), displayError.getMessage());
            dispatchStatus(newEvent(GroMoreAdStatus.ERROR, activeSlotId)
                    .setCode(displayError.getCode())
                    .setMessage(displayError.getMessage())
                    .build());
            return false;
        }
        if (splashAd == null || splashView == null) {
            splashListener.onError(-1, "Splash ad is not ready.");
            dispatchStatus(newEvent(GroMoreAdStatus.ERROR, activeSlotId)
                    .setCode(-1)
                    .setMessage("Splash ad is not ready.")
                    .build());
            return false;
        }
        // A View can have only one parent, and addView would throw if the splash view were still
        // attached elsewhere.
        if (splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        container.removeAllViews();
        container.addView(splashView);
        return true;
    }

    /**
     * Also cancels a pending load and auto-show, so a render that arrives later is destroyed, not
     * stored or displayed.
     */
    public void destroy() {
        destroyLoadedAd();
        autoShowContainer = null;
        autoShowAdKey = null;
    }

    /**
     * Each stage can end the request with an error, and nothing is retried except the readiness
     * wait.
     */
    private void waitForReadyAndLoad(Activity activity, String slotId, int retryCount, int generation) {
        // Drops retries that were posted for a request a later load or destroy has replaced.
        if (generation != loadGeneration) {
            return;
        }
        // The configuration is fetched only as a check; its IllegalStateException ends the request
        // with code -1 and the exception's message.
        try {
            GroMoreSdk.getConfig();
        } catch (IllegalStateException exception) {
            splashListener.onError(-1, exception.getMessage());
            dispatchStatus(errorEvent(GroMoreAdStatus.ERROR, slotId)
                    .setCode(-1)
                    .setMessage(exception.getMessage())
                    .build());
            return;
        }

        try {
            PangleAdEnvironment.ensureAdsEnabled();
        } catch (IllegalStateException exception) {
            splashListener.onError(ADS_DISABLED_CODE, exception.getMessage());
            dispatchStatus(errorEvent(GroMoreAdStatus.ERROR, slotId)
                    .setCode(ADS_DISABLED_CODE)
                    .setMessage(exception.getMessage())
                    .build());
            return;
        }

        // Example: after ten delays retryCount is 10, so the request fails; below that a retry is
        // posted with retryCount + 1 and the same generation.
        if (!PangleAdEnvironment.isReady()) {
            if (retryCount >= MAX_READY_RETRY_COUNT) {
                String message = "GroMore SDK is not ready yet.";
                splashListener.onError(-1, message);
                dispatchStatus(errorEvent(GroMoreAdStatus.ERROR, slotId)
                        .setCode(-1)
                        .setMessage(message)
                        .build());
                return;
            }
            // View.postDelayed runs the retry on the UI thread of the activity's window.
            activity.getWindow().getDecorView().postDelayed(
                    () -> waitForReadyAndLoad(activity, slotId, retryCount + 1, generation),
                    READY_RETRY_DELAY_MS);
            return;
        }

        // Errors before this point carry the requested slotId, which may be null; all later events
        // use the resolved one.
        final String resolvedSlotId;
        try {
            resolvedSlotId = PangleAdEnvironment.resolveSlotId(slotId,
                    GroMoreSdk.getSlotConfig().getSplashCodeId(), "Splash");
        } catch (IllegalStateException exception) {
            splashListener.onError(-1, exception.getMessage());
            dispatchStatus(errorEvent(GroMoreAdStatus.ERROR, slotId)
                    .setCode(-1)
                    .setMessage(exception.getMessage())
                    .build());
            return;
        }

        // The slot gets the screen size in both pixels and dp.
        int widthPx = PangleAdEnvironment.screenWidthPx(activity);
        int heightPx = PangleAdEnvironment.screenHeightPx(activity);
        int widthDp = PangleAdEnvironment.pxToDp(activity, widthPx);
        int heightDp = PangleAdEnvironment.pxToDp(activity, heightPx);
        AdSlot adSlot = PangleAdSlots.splash(resolvedSlotId, widthPx, heightPx, widthDp, heightDp);
        dispatchStatus(newEvent(GroMoreAdStatus.LOAD_START, resolvedSlotId).build());
        PangleAdEnvironment.createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // Every callback compares the generation captured at request time, so results of a
                // replaced request are ignored.
                if (generation != loadGeneration) {
                    return;
                }
                // The ad is stored only at render success, so show still fails between load
                // success and render success.
                splashListener.onLoaded();
                dispatchStatus(newEvent(GroMoreAdStatus.LOAD_SUCCESS, resolvedSlotId).build());
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                if (generation != loadGeneration) {
                    return;
                }
                String message = PangleAdEnvironment.sanitizeMessage(error.getMsg(), "Splash load failed.");
                splashListener.onError(error.getCode(), message);
                dispatchStatus(newEvent(GroMoreAdStatus.ERROR, resolvedSlotId)
                        .setCode(error.getCode())
                        .setMessage(message)
                        .build());
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                if (generation != loadGeneration) {
                    // No field holds a stale ad, so its mediation manager is destroyed here.
                    if (ad != null && ad.getMediationManager() != null) {
                        ad.getMediationManager().destroy();
                    }
                    return;
                }
                splashAd = ad;
                activeSlotId = resolvedSlotId;
                // If prepareSplashAd finds no view, splashAd stays set but show reports the ad as
                // not ready.
                prepareSplashAd(ad, resolvedSlotId);
                if (autoShowContainer != null && splashView != null) {
                    ViewGroup containerToShow = autoShowContainer;
                    String adKeyToShow = autoShowAdKey;
                    // The targets are cleared before show, so an auto-show runs once per
                    // loadAndShow.
                    autoShowContainer = null;
                    autoShowAdKey = null;
                    show(containerToShow, adKeyToShow);
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                if (generation != loadGeneration) {
                    return;
                }
                String message = PangleAdEnvironment.sanitizeMessage(error.getMsg(), "Splash render failed.");
                splashListener.onError(error.getCode(), message);
                dispatchStatus(newEvent(GroMoreAdStatus.ERROR, resolvedSlotId)
                        .setCode(error.getCode())
                        .setMessage(message)
                        .build());
            }
        }, GroMoreSdk.getConfig().getSplashTimeoutMillis());
    }

    /**
     * The lifecycle listener is set before the view is read, so shown, clicked and closed events
     * carry the slot captured here.
     */
    private void prepareSplashAd(CSJSplashAd ad, String slotId) {
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd showedAd) {
                bridge.reportSplashAdShow(showedAd, slotId);
                splashListener.onShown();
                dispatchStatus(newEvent(GroMoreAdStatus.SHOWN, slotId).build());
            }

            @Override
            public void onSplashAdClick(CSJSplashAd clickedAd) {
                splashListener.onClicked();
                dispatchStatus(newEvent(GroMoreAdStatus.CLICKED, slotId).build());
            }

            @Override
            public void onSplashAdClose(CSJSplashAd closedAd, int closeType) {
                splashListener.onClosed(closeType);
                dispatchStatus(newEvent(GroMoreAdStatus.CLOSED, slotId)
                        .setCode(closeType)
                        .build());
            }
        });

        // A null view is reported as an error and the RENDER_SUCCESS event is skipped.
        splashView = ad.getSplashView();
        if (splashView == null) {
            String message = "Splash view is null.";
            splashListener.onError(-1, message);
            dispatchStatus(newEvent(GroMoreAdStatus.ERROR, slotId)
                    .setCode(-1)
                    .setMessage(message)
                    .build());
            return;
        }
        splashListener.onRendered();
        dispatchStatus(newEvent(GroMoreAdStatus.RENDER_SUCCESS, slotId).build());
    }

    private void resetForLoad(ViewGroup container) {
        resetForLoad(container, null);
    }

    /**
     * The previous ad is destroyed and its generation retired before the new auto-show targets are
     * recorded.
     */
    private void resetForLoad(ViewGroup container, String adKey) {
        destroyLoadedAd();
        autoShowContainer = container;
        autoShowAdKey = adKey;
    }

    /**
     * Detaches the view, destroys the mediation manager and clears the slot, leaving nothing
     * showable, and drops any pending load.
     */
    private void destroyLoadedAd() {
        // The view is detached first, so no container keeps showing an ad whose manager is
        // destroyed.
        if (splashView != null && splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        if (splashAd != null && splashAd.getMediationManager() != null) {
            splashAd.getMediationManager().destroy();
        }
        splashAd = null;
        splashView = null;
        activeSlotId = null;
        // Makes every in-flight retry and callback stale; only equality is compared, so
        // wrap-around on overflow does no harm.
        loadGeneration++;
    }

    private GroMoreAdEvent.Builder newEvent(GroMoreAdStatus status, String slotId) {
        return bridge.newEvent(status, slotId);
    }

    /**
     * Used for errors raised before the slot is resolved, where only the requested id is known.
     */
    private GroMoreAdEvent.Builder errorEvent(GroMoreAdStatus status, String requestedSlotId) {
        return newEvent(status, requestedSlotId);
    }

    private void dispatchStatus(GroMoreAdEvent event) {
        bridge.dispatchStatus(splashListener, event);
    }

    /**
     * Hooks from the owner: build events, report an impression, and deliver events; each dispatch
     * receives the current listener.
     */
    public interface Bridge {
        GroMoreAdEvent.Builder newEvent(GroMoreAdStatus status, String slotId);

        void reportSplashAdShow(Object ad, String slotId);

        void dispatchStatus(GroMoreSplashListener listener, GroMoreAdEvent event);
    }
}
