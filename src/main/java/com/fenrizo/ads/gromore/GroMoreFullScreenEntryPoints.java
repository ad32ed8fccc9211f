/*
 * Shows or preloads full-screen ads once the SDK is ready. The show path resembles the Draw and
 * Feed entry points but needs no container. It checks the display gate, loads the ad for a slot id
 * and shows it only when the ad reports it is cached, forwarding callbacks to the caller's
 * listener while the returned handle is alive. A close, a skip, a failed show or an error destroys
 * the handle. The preload path returns nothing, gives the caller no callbacks and only logs why it
 * was skipped.
 */
package com.fenrizo.ads.gromore;

import android.app.Activity;

import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdType;
import com.fenrizo.ads.gromore.internal.pangle.PangleFullScreenPreloader;

final class GroMoreFullScreenEntryPoints {
    private GroMoreFullScreenEntryPoints() {}

    /** 展示一次全屏广告，底层接管加载与展示状态机。 */
    static GroMoreSdk.AdHandle showFullScreenAd(Activity activity) {
        // No slot id and no listener; a default listener instance is used further down.
        return showFullScreenAd(activity, null, null);
    }

    /** 展示一次全屏广告，并直接接收状态、错误码与关闭回调。 */
    static GroMoreSdk.AdHandle showFullScreenAd(Activity activity, GroMoreFullScreenListener listener) {
        return showFullScreenAd(activity, null, listener);
    }

    /** 仅预热全屏广告资源，不指定广告位标识。 */
    static void preloadFullScreenAds(Activity activity) {
        // Preloads with a null adKey.
        preloadFullScreenAds(activity, null);
    }

    static void preloadFullScreenAds(Activity activity, String adKey) {
        // Only the activity is checked, and a null one throws before the SDK-ready wait begins.
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        GroMoreSdk.runWhenSdkReady(new GroMoreReadyAction() {
            @Override
            public void onReady() {
                // The gate is evaluated with a null slot id, so the ad type and adKey are all it
                // is given.
                AdError gateError = GroMoreAdDisplayGate.evaluate(AdType.FULL_SCREEN, null, adKey);
                if (gateError != null) {
                    // A gate rejection is logged at debug level and the preload is simply dropped;
                    // no caller is informed.
                    GroMoreLogger.d("PanglePreload", "Full screen preload skipped: " + gateError.getMessage());
                    return;
                }
                // The SDK config is read at ready time and passed to PangleFullScreenPreloader
                // together with the activity.
                PangleFullScreenPreloader.preload(activity, GroMoreSdk.getConfig());
            }

            @Override
            public void onError(int code, String message) {
                // An SDK readiness failure is only logged here; the preload has no handle to
                // destroy and no listener to inform.
                GroMoreLogger.d("PanglePreload", "Full screen preload skipped: " + message);
            }
        });
    }

    /** 展示一次全屏广告，缓存完成后自动展示。 */
    static GroMoreSdk.AdHandle showFullScreenAd(Activity activity, String slotId, GroMoreFullScreenListener listener) {
        // Passes a null adKey to both the gate and show.
        return showFullScreenAd(activity, slotId, null, listener);
    }

    static GroMoreSdk.AdHandle showFullScreenAd(Activity activity, String slotId, String adKey,
                                                GroMoreFullScreenListener listener) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        GroMoreSdk.FullScreenAd ad = new GroMoreSdk.FullScreenAd();
        GroMoreFullScreenListener targetListener = listener != null ? listener : new GroMoreFullScreenListener();
        // The handle wraps ad::destroy and is returned before the SDK is ready, so the caller can
        // cancel at any point.
        ManagedAdHandle handle = new ManagedAdHandle(ad::destroy);
        Runnable flowStarter = new Runnable() {
            @Override
            public void run() {
                // A gate rejection yields onError and an ERROR status event keyed by the slot id,
                // then destroys the handle.
                AdError gateError = GroMoreAdDisplayGate.evaluate(AdType.FULL_SCREEN, slotId, adKey);
                if (gateError != null) {
                    targetListener.onError(gateError.getCode(), gateError.getMessage());
                    GroMoreSdk.dispatchFullScreenStatus(targetListener,
                            GroMoreSdk.newEvent(GroMoreAdType.FULL_SCREEN, GroMoreAdStatus.ERROR, slotId)
                                    .setCode(gateError.getCode())
                                    .setMessage(gateError.getMessage())
                                    .build());
                    handle.destroy();
                    return;
                }
                // Unlike Draw and Feed, the slot id goes straight to load instead of through a
                // request object.
                ad.load(activity, slotId, new GroMoreFullScreenListener() {
                    @Override
                    public void onLoaded() {
                        // onLoaded is only forwarded; showing waits for onCached.
                        if (handle.isDestroyed()) {
                            return;
                        }
                        targetListener.onLoaded();
                    }

                    @Override
                    public void onCached() {
                        // A cache completion that arrives after the caller destroyed the handle
                        // calls destroy once more and skips show.
                        if (handle.isDestroyed()) {
                            handle.destroy();
                            return;
                        }
                        targetListener.onCached();
                        // show takes the activity and adKey; a false result destroys the handle
                        // right away.
                        if (!ad.show(activity, adKey)) {
                            handle.destroy();
                        }
                    }

                    @Override
                    public void onShown() {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        targetListener.onShown();
                        // The last argument is true here, while the Draw and Feed flows pass
                        // false.
                        GroMoreSdk.reportAdShownEvent(activity, AdType.FULL_SCREEN, slotId, true);
                    }

                    @Override
                    public void onClicked() {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        targetListener.onClicked();
                    }

                    @Override
                    public void onClosed() {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        targetListener.onClosed();
                        GroMoreSdk.reportAdClosedEvent(activity);
                        // Teardown comes after both the listener's onClosed and the close report.
                        handle.destroy();
                    }

                    @Override
                    public void onVideoComplete() {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        // Video completion is only forwarded; the ad stays alive until it is
                        // closed or skipped.
                        targetListener.onVideoComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        targetListener.onSkippedVideo();
                        // A skipped video is handled like a close: the close event is reported and
                        // the handle destroyed, so callbacks arriving while the handle reports
                        // destroyed are dropped.
                        GroMoreSdk.reportAdClosedEvent(activity);
                        handle.destroy();
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        targetListener.onError(code, message);
                        // Errors after the gate reach the caller only through onError; no ERROR
                        // status event is built in this path.
                        handle.destroy();
                    }

                    @Override
                    public void onStatusChanged(GroMoreAdEvent event) {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        targetListener.onStatusChanged(event);
                    }
                });
            }
        };
        GroMoreSdk.runWhenSdkReady(new GroMoreReadyAction() {
            @Override
            public void onReady() {
                // If the handle was destroyed before the SDK became ready, the flow never starts
                // and nothing is loaded.
                if (handle.isDestroyed()) {
                    return;
                }
                flowStarter.run();
            }

            @Override
            public void onError(int code, String message) {
                if (handle.isDestroyed()) {
                    return;
                }
                // An SDK readiness failure reaches the listener as onError and an ERROR status
                // event with the slot id, then destroys the handle.
                targetListener.onError(code, message);
                GroMoreSdk.dispatchFullScreenStatus(targetListener,
                        GroMoreSdk.newEvent(GroMoreAdType.FULL_SCREEN, GroMoreAdStatus.ERROR, slotId)
                                .setCode(code)
                                .setMessage(message)
                                .build());
                handle.destroy();
            }
        });
        return handle;
    }
}
