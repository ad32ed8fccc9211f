/*
 * Starts one native Feed ad inside a caller-supplied container and hands back a handle that
 * cancels or tears it down. The short overloads fill in null for the request, the adKey and the
 * listener and call the five-argument method. That method defers all work until the SDK reports
 * ready, asks the display gate whether a FEED ad may appear, then loads the ad and shows it into
 * the container on load. A wrapping listener relays each SDK callback only while the handle is
 * alive and destroys the handle on close, error or a failed show.
 */
package com.fenrizo.ads.gromore;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdType;

final class GroMoreFeedEntryPoints {
    private GroMoreFeedEntryPoints() {}

    /** 展示一次 Feed 原生广告，底层接管 load/show 状态机与错误码。 */
    static GroMoreSdk.AdHandle showFeedAd(Activity activity, ViewGroup container) {
        // No request and no listener: the slot id resolves to null and a default
        // GroMoreFeedListener stands in for the caller's.
        return showFeedAd(activity, container, null, null);
    }

    static GroMoreSdk.AdHandle showFeedAd(Activity activity, ViewGroup container, GroMoreFeedListener listener) {
        return showFeedAd(activity, container, null, listener);
    }

    /** 展示一次 Feed 原生广告，并直接接收状态、错误码与关闭回调。 */
    static GroMoreSdk.AdHandle showFeedAd(Activity activity, ViewGroup container, GroMoreSdk.FeedRequest request,
                                          GroMoreFeedListener listener) {
        return showFeedAd(activity, container, request, null, listener);
    }

    static GroMoreSdk.AdHandle showFeedAd(Activity activity, ViewGroup container, GroMoreSdk.FeedRequest request,
                                          String adKey, GroMoreFeedListener listener) {
        // Activity and container are the only arguments validated, and they fail fast with an
        // exception instead of a callback.
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        if (container == null) {
            throw new IllegalArgumentException("container == null");
        }
        GroMoreSdk.FeedAd ad = new GroMoreSdk.FeedAd();
        // With a default listener in place, every later callback can be delivered unconditionally.
        GroMoreFeedListener targetListener = listener != null ? listener : new GroMoreFeedListener();
        ManagedAdHandle handle = new ManagedAdHandle(ad::destroy);
        // A null request yields a null slot id, which is still passed to the gate, to the ERROR
        // events and to the shown report.
        String requestSlotId = request == null ? null : request.getSlotId();
        Runnable flowStarter = new Runnable() {
            @Override
            public void run() {
                // The FEED gate is consulted inside the ready callback, so it sees the state at
                // ready time rather than at call time.
                AdError gateError = GroMoreAdDisplayGate.evaluate(AdType.FEED, requestSlotId, adKey);
                if (gateError != null) {
                    // On rejection the caller sees onError, then an ERROR status event carrying
                    // the gate's code and message, and the handle is destroyed so later SDK
                    // callbacks are dropped.
                    targetListener.onError(gateError.getCode(), gateError.getMessage());
                    GroMoreSdk.dispatchFeedStatus(targetListener,
                            GroMoreSdk.newEvent(GroMoreAdType.FEED, GroMoreAdStatus.ERROR, requestSlotId)
                                    .setCode(gateError.getCode())
                                    .setMessage(gateError.getMessage())
                                    .build());
                    handle.destroy();
                    return;
                }
                ad.load(activity, request, new GroMoreFeedListener() {
                    @Override
                    public void onLoaded() {
                        // A load finishing after the caller destroyed the handle calls destroy
                        // once more and skips show.
                        if (handle.isDestroyed()) {
                            handle.destroy();
                            return;
                        }
                        targetListener.onLoaded();
                        // show receives the container and adKey; if it returns false the handle is
                        // destroyed immediately.
                        if (!ad.show(activity, container, adKey)) {
                            handle.destroy();
                        }
                    }

                    @Override
                    public void onRendered(float width, float height, boolean complianceAvailable) {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        // complianceAvailable is passed through unchanged along with the rendered
                        // width and height.
                        targetListener.onRendered(width, height, complianceAvailable);
                    }

                    @Override
                    public void onShown() {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        targetListener.onShown();
                        // Each shown callback also records a shown event for FEED with the slot id
                        // and a false flag.
                        GroMoreSdk.reportAdShownEvent(activity, AdType.FEED, requestSlotId, false);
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
                        // The close is reported after the caller's onClosed and before teardown.
                        GroMoreSdk.reportAdClosedEvent(activity);
                        handle.destroy();
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        // Errors raised during load or show are forwarded only as onError and then
                        // destroy the handle; no ERROR status event is built here.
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
        // If the handle is already destroyed when readiness or failure arrives, neither the flow
        // nor the error callback runs.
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
                // An SDK readiness failure reaches the caller as onError plus an ERROR status
                // event for FEED, followed by teardown.
                targetListener.onError(code, message);
                GroMoreSdk.dispatchFeedStatus(targetListener,
                        GroMoreSdk.newEvent(GroMoreAdType.FEED, GroMoreAdStatus.ERROR, requestSlotId)
                                .setCode(code)
                                .setMessage(message)
                                .build());
                handle.destroy();
            }
        });
        return handle;
    }
}
