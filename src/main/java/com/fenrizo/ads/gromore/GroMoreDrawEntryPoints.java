/*
 * Starts one Draw video-stream ad and returns a handle the caller can destroy at any time. Every
 * overload funnels into the five-argument method. That method checks its arguments and builds the
 * ad, a fallback listener and a ManagedAdHandle wrapping the ad's destroy, then waits for the SDK
 * to be ready. Once ready, a display gate may reject the request; otherwise the ad loads and is
 * shown into the container as soon as it loads. Each forwarded callback first checks the handle,
 * so events stop reaching the caller's listener once it reports destroyed, and a close or error
 * destroys it.
 */
package com.fenrizo.ads.gromore;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdType;

final class GroMoreDrawEntryPoints {
    private GroMoreDrawEntryPoints() {}

    /** 展示一次 Draw/视频流广告，底层接管 load/show 状态机与错误码。 */
    static GroMoreSdk.AdHandle showDrawAd(Activity activity, ViewGroup container) {
        // Passes a null request and a null listener; a default GroMoreDrawListener instance is
        // substituted further down.
        return showDrawAd(activity, container, null, null);
    }

    static GroMoreSdk.AdHandle showDrawAd(Activity activity, ViewGroup container, GroMoreDrawListener listener) {
        return showDrawAd(activity, container, null, listener);
    }

    /** 展示一次 Draw/视频流广告，并直接接收状态、错误码与关闭回调。 */
    static GroMoreSdk.AdHandle showDrawAd(Activity activity, ViewGroup container, GroMoreSdk.DrawRequest request,
                                          GroMoreDrawListener listener) {
        return showDrawAd(activity, container, request, null, listener);
    }

    static GroMoreSdk.AdHandle showDrawAd(Activity activity, ViewGroup container, GroMoreSdk.DrawRequest request,
                                          String adKey, GroMoreDrawListener listener) {
        // Both null checks throw on the calling thread before anything is scheduled, so bad
        // arguments never turn into an onError callback.
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        if (container == null) {
            throw new IllegalArgumentException("container == null");
        }
        GroMoreSdk.DrawAd ad = new GroMoreSdk.DrawAd();
        // The fallback instance lets the whole flow call targetListener without null checks.
        GroMoreDrawListener targetListener = listener != null ? listener : new GroMoreDrawListener();
        ManagedAdHandle handle = new ManagedAdHandle(ad::destroy);
        // The slot id is read once here; a null request leaves it null, and that null is what the
        // gate, the status events and the shown report receive.
        String requestSlotId = request == null ? null : request.getSlotId();
        Runnable flowStarter = new Runnable() {
            @Override
            public void run() {
                // The gate runs only after the SDK is ready and before any load; a non-null
                // AdError stops the flow.
                AdError gateError = GroMoreAdDisplayGate.evaluate(AdType.DRAW, requestSlotId, adKey);
                if (gateError != null) {
                    // A gate rejection is reported twice, first as onError and then as an ERROR
                    // status event with the same code and message, before the handle is destroyed.
                    targetListener.onError(gateError.getCode(), gateError.getMessage());
                    GroMoreSdk.dispatchDrawStatus(targetListener,
                            GroMoreSdk.newEvent(GroMoreAdType.DRAW, GroMoreAdStatus.ERROR, requestSlotId)
                                    .setCode(gateError.getCode())
                                    .setMessage(gateError.getMessage())
                                    .build());
                    handle.destroy();
                    return;
                }
                ad.load(activity, request, new GroMoreDrawListener() {
                    @Override
                    public void onLoaded() {
                        // If the caller destroyed the handle while the load was in flight, destroy
                        // is called again rather than just returning, and the ad is never shown.
                        if (handle.isDestroyed()) {
                            handle.destroy();
                            return;
                        }
                        targetListener.onLoaded();
                        // Showing follows immediately after onLoaded is forwarded; a false return
                        // from show ends the flow by destroying the handle.
                        if (!ad.show(activity, container, adKey)) {
                            handle.destroy();
                        }
                    }

                    @Override
                    public void onRendered(float width, float height) {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        targetListener.onRendered(width, height);
                    }

                    @Override
                    public void onShown() {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        targetListener.onShown();
                        // Each shown callback also reports a shown event for DRAW with the slot
                        // id; the last argument is false here, whereas the full-screen flow passes
                        // true.
                        GroMoreSdk.reportAdShownEvent(activity, AdType.DRAW, requestSlotId, false);
                    }

                    @Override
                    public void onClicked() {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        targetListener.onClicked();
                    }

                    @Override
                    public void onClosed(String action) {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        targetListener.onClosed(action);
                        // The listener gets onClosed and the close is reported before the handle
                        // is destroyed.
                        GroMoreSdk.reportAdClosedEvent(activity);
                        handle.destroy();
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        // Load and show errors reach the caller only as onError; unlike gate and
                        // SDK-ready failures, no ERROR status event is dispatched here.
                        targetListener.onError(code, message);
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
        // runWhenSdkReady decides when flowStarter runs, and the handle is returned before that,
        // so a caller who destroys it early makes onReady do nothing.
        GroMoreSdk.runWhenSdkReady(new GroMoreReadyAction() {
            @Override
            public void onReady() {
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
                // An SDK initialization failure follows the same onError plus ERROR status
                // sequence as a gate rejection, then destroys the handle.
                targetListener.onError(code, message);
                GroMoreSdk.dispatchDrawStatus(targetListener,
                        GroMoreSdk.newEvent(GroMoreAdType.DRAW, GroMoreAdStatus.ERROR, requestSlotId)
                                .setCode(code)
                                .setMessage(message)
                                .build());
                handle.destroy();
            }
        });
        return handle;
    }
}
