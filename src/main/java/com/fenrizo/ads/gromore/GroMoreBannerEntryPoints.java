/*
 * Public banner entry point: checks its arguments, creates a BannerAd and a ManagedAdHandle whose
 * destroy action destroys that banner, and defers all work until GroMoreSdk reports it is ready.
 * Once ready, it asks GroMoreAdDisplayGate whether the banner may be shown, then loads it and
 * shows it into the container when loading finishes. Every callback is dropped once the handle is
 * destroyed. The handle is returned at once, so the caller can cancel before the SDK is ready or
 * before loading ends. A close, an error or a failed show destroys the handle.
 */
package com.fenrizo.ads.gromore;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdType;

/**
 * Banner public entrypoint forwarding and lifecycle handling.
 */
final class GroMoreBannerEntryPoints {
    private GroMoreBannerEntryPoints() {
    }

    static GroMoreSdk.AdHandle showBannerAd(final Activity activity,
                                            final ViewGroup container) {
        // The shorter overloads pass null for the request, the adKey or the listener.
        return showBannerAd(activity, container, null, null);
    }

    static GroMoreSdk.AdHandle showBannerAd(final Activity activity,
                                            final ViewGroup container,
                                            final GroMoreBannerListener listener) {
        return showBannerAd(activity, container, null, listener);
    }

    static GroMoreSdk.AdHandle showBannerAd(final Activity activity,
                                            final ViewGroup container,
                                            final GroMoreSdk.BannerRequest request,
                                            final GroMoreBannerListener listener) {
        return showBannerAd(activity, container, request, null, listener);
    }

    static GroMoreSdk.AdHandle showBannerAd(final Activity activity,
                                            final ViewGroup container,
                                            final GroMoreSdk.BannerRequest request,
                                            final String adKey,
                                            final GroMoreBannerListener listener) {
        // Bad arguments throw right away on the caller's thread instead of being reported to the
        // listener.
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        if (container == null) {
            throw new IllegalArgumentException("container == null");
        }
        final GroMoreSdk.BannerAd bannerAd = new GroMoreSdk.BannerAd();
        // A plain GroMoreBannerListener stands in for a missing one, so the forwarding below needs
        // no null checks.
        final GroMoreBannerListener targetListener = listener != null ? listener : new GroMoreBannerListener();
        final ManagedAdHandle handle = new ManagedAdHandle(new DestroyAction() {
            @Override
            public void destroy() {
                bannerAd.destroy();
            }
        });
        // The slot id is read once and used for the gate check, the status events and the shown
        // report.
        final String requestSlotId = request != null ? request.getSlotId() : null;
        GroMoreSdk.runWhenSdkReady(new GroMoreReadyAction() {
            @Override
            public void onReady() {
                // If the caller destroyed the handle before the SDK was ready, nothing is loaded.
                if (handle.isDestroyed()) {
                    return;
                }
                // A non-null error means the gate refused this banner type, slot or key. The
                // listener then gets onError plus an ERROR status event, and the handle is
                // destroyed before any load.
                AdError disabledError = GroMoreAdDisplayGate.evaluate(AdType.BANNER, requestSlotId, adKey);
                if (disabledError != null) {
                    targetListener.onError(disabledError.getCode(), disabledError.getMessage());
                    GroMoreSdk.dispatchBannerStatus(targetListener,
                            GroMoreSdk.newEvent(GroMoreAdType.BANNER, GroMoreAdStatus.ERROR, requestSlotId)
                                    .setCode(disabledError.getCode())
                                    .setMessage(disabledError.getMessage())
                                    .build());
                    handle.destroy();
                    return;
                }
                bannerAd.load(activity, request, new GroMoreBannerListener() {
                    @Override
                    public void onLoaded() {
                        // A load that finishes after cancellation is neither forwarded nor shown.
                        if (handle.isDestroyed()) {
                            handle.destroy();
                            return;
                        }
                        targetListener.onLoaded();
                        // If show fails, the handle is destroyed so the loaded banner is not left
                        // behind.
                        if (!bannerAd.show(activity, container, adKey)) {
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
                        // The shown event is reported with the slot id after the listener has been
                        // told.
                        GroMoreSdk.reportAdShownEvent(activity, AdType.BANNER, requestSlotId, false);
                    }

                    @Override
                    public void onClicked() {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        targetListener.onClicked();
                    }

                    @Override
                    public void onClosed(String message) {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        // A close is forwarded and reported, then the handle is destroyed, so any
                        // later callbacks are dropped.
                        targetListener.onClosed(message);
                        GroMoreSdk.reportAdClosedEvent(activity);
                        handle.destroy();
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (handle.isDestroyed()) {
                            return;
                        }
                        // A load or render error is final: it is forwarded once and the handle is
                        // destroyed.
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

            // SDK readiness failure takes the same path as a gate refusal: onError, an ERROR
            // status event, then destroy.
            @Override
            public void onError(int code, String message) {
                if (handle.isDestroyed()) {
                    return;
                }
                targetListener.onError(code, message);
                GroMoreSdk.dispatchBannerStatus(targetListener,
                        GroMoreSdk.newEvent(GroMoreAdType.BANNER, GroMoreAdStatus.ERROR, requestSlotId)
                                .setCode(code)
                                .setMessage(message)
                                .build());
                handle.destroy();
            }
        });
        return handle;
    }
}
