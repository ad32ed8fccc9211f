/*
 * Creates splash ad handles for two flows: preloading an ad so the caller can show it later, and
 * loading and showing one straight into a container. Each entry point builds a ManagedSplashHandle
 * and wraps the caller's listener in a forwarder that drops callbacks once the handle is
 * destroyed. It then defers the real work through GroMoreSdk.runWhenSdkReady. When the SDK is
 * ready, the display gate is checked for the splash slot and key. A gate rejection or a readiness
 * error goes out through the handle and destroys it, and a close or an ad error also destroys it.
 * The handle is returned at once, before any loading starts.
 */
package com.fenrizo.ads.gromore;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdType;

final class GroMoreSplashEntryPoints {
    private GroMoreSplashEntryPoints() {
    }

    /**
     * The shorter overloads fill the missing slot id, ad key and listener with null, and the
     * four-argument form does all the work.
     */
    static GroMoreSdk.SplashHandle preloadSplashAd(final Activity activity) {
        return preloadSplashAd(activity, null, null);
    }

    static GroMoreSdk.SplashHandle preloadSplashAd(final Activity activity, final GroMoreSplashListener listener) {
        return preloadSplashAd(activity, null, listener);
    }

    static GroMoreSdk.SplashHandle preloadSplashAd(final Activity activity, final String slotId, final GroMoreSplashListener listener) {
        return preloadSplashAd(activity, slotId, null, listener);
    }

    static GroMoreSdk.SplashHandle preloadSplashAd(final Activity activity, final String slotId, final String adKey, final GroMoreSplashListener listener) {
        // Throws at once, before any handle exists or any SDK work is queued.
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        final ManagedSplashHandle handle = new ManagedSplashHandle(slotId, adKey);
        // A null listener is replaced with a plain GroMoreSplashListener, so the forwarder never
        // needs a null check.
        final GroMoreSplashListener targetListener = listener == null ? new GroMoreSplashListener() : listener;
        // Every forwarded callback first checks isDestroyed. Once the caller or an ending event
        // destroys the handle, late callbacks from the ad never reach the caller.
        handle.setListener(new GroMoreSplashListener() {
            @Override
            public void onLoaded() {
                if (handle.isDestroyed()) {
                    return;
                }
                targetListener.onLoaded();
            }

            @Override
            public void onRendered() {
                if (handle.isDestroyed()) {
                    return;
                }
                targetListener.onRendered();
            }

            @Override
            public void onShown() {
                if (handle.isDestroyed()) {
                    return;
                }
                targetListener.onShown();
                // The shown event is reported after the caller's own onShown, tagged as a splash
                // for this slot.
                GroMoreSdk.reportAdShownEvent(activity, AdType.SPLASH, slotId, true);
            }

            @Override
            public void onClicked() {
                if (handle.isDestroyed()) {
                    return;
                }
                targetListener.onClicked();
            }

            @Override
            public void onClosed(int reason) {
                if (handle.isDestroyed()) {
                    return;
                }
                targetListener.onClosed(reason);
                GroMoreSdk.reportAdClosedEvent(activity);
                // Destroying comes last, so the caller's callback and the close report both still
                // run. Any later callback from the ad is then dropped by the isDestroyed checks.
                handle.destroy();
            }

            @Override
            public void onError(int code, String message) {
                if (handle.isDestroyed()) {
                    return;
                }
                targetListener.onError(code, message);
                // An ad error ends the handle as a close does, but no close event is reported.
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
        // The ready action may run at once or after an SDK start finishes. The caller may have
        // destroyed the handle in between, which is why the destroyed check comes first.
        GroMoreSdk.runWhenSdkReady(new GroMoreReadyAction() {
            @Override
            public void onReady() {
                if (handle.isDestroyed()) {
                    return;
                }
                // A non-null AdError means the gate refuses a splash for this slot and key. Its
                // code and message reach the caller through dispatchGateError, and the handle is
                // destroyed so that no load begins.
                AdError adError = GroMoreAdDisplayGate.evaluate(AdType.SPLASH, slotId, adKey);
                if (adError != null) {
                    handle.dispatchGateError(adError.getCode(), adError.getMessage());
                    handle.destroy();
                    return;
                }
                // Loads only. The caller displays the ad later through show(container) on the
                // returned handle.
                handle.preload(activity);
            }

            @Override
            public void onError(int code, String message) {
                if (handle.isDestroyed()) {
                    return;
                }
                // A failure to reach a ready SDK is reported the same way as a gate rejection.
                handle.dispatchGateError(code, message);
                handle.destroy();
            }
        });
        // The handle is returned before any loading, so the caller can destroy it at any time to
        // cancel the pending work.
        return handle;
    }

    static GroMoreSdk.AdHandle showSplashAd(final Activity activity, final ViewGroup container) {
        return showSplashAd(activity, container, null, null);
    }

    static GroMoreSdk.AdHandle showSplashAd(final Activity activity, final ViewGroup container, final GroMoreSplashListener listener) {
        return showSplashAd(activity, container, null, listener);
    }

    static GroMoreSdk.AdHandle showSplashAd(final Activity activity, final ViewGroup container, final String slotId, final GroMoreSplashListener listener) {
        return showSplashAd(activity, container, slotId, null, listener);
    }

    static GroMoreSdk.AdHandle showSplashAd(final Activity activity, final ViewGroup container, final String slotId, final String adKey, final GroMoreSplashListener listener) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        // The show flow also needs the container up front, since loadAndShow renders into it.
        if (container == null) {
            throw new IllegalArgumentException("container == null");
        }
        final ManagedSplashHandle handle = new ManagedSplashHandle(slotId, adKey);
        final GroMoreSplashListener targetListener = listener == null ? new GroMoreSplashListener() : listener;
        // This is the same destroy-aware forwarding as in preloadSplashAd.
        handle.setListener(new GroMoreSplashListener() {
            @Override
            public void onLoaded() {
                if (handle.isDestroyed()) {
                    return;
                }
                targetListener.onLoaded();
            }

            @Override
            public void onRendered() {
                if (handle.isDestroyed()) {
                    return;
                }
                targetListener.onRendered();
            }

            @Override
            public void onShown() {
                if (handle.isDestroyed()) {
                    return;
                }
                targetListener.onShown();
                GroMoreSdk.reportAdShownEvent(activity, AdType.SPLASH, slotId, true);
            }

            @Override
            public void onClicked() {
                if (handle.isDestroyed()) {
                    return;
                }
                targetListener.onClicked();
            }

            @Override
            public void onClosed(int reason) {
                if (handle.isDestroyed()) {
                    return;
                }
                targetListener.onClosed(reason);
                GroMoreSdk.reportAdClosedEvent(activity);
                handle.destroy();
            }

            @Override
            public void onError(int code, String message) {
                if (handle.isDestroyed()) {
                    return;
                }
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
        GroMoreSdk.runWhenSdkReady(new GroMoreReadyAction() {
            @Override
            public void onReady() {
                if (handle.isDestroyed()) {
                    return;
                }
                AdError adError = GroMoreAdDisplayGate.evaluate(AdType.SPLASH, slotId, adKey);
                if (adError != null) {
                    handle.dispatchGateError(adError.getCode(), adError.getMessage());
                    handle.destroy();
                    return;
                }
                // Unlike preload, this call passes both the ad key and the container to the ad.
                handle.loadAndShow(activity, container);
            }

            @Override
            public void onError(int code, String message) {
                if (handle.isDestroyed()) {
                    return;
                }
                handle.dispatchGateError(code, message);
                handle.destroy();
            }
        });
        return handle;
    }
}
