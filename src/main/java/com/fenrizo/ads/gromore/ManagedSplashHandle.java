/*
 * Wraps one GroMoreSdk.SplashAd for a slot and an optional ad key. A one-way destroyed flag turns
 * every later load, show or error dispatch into a no-op. The entry points set the listener first
 * and then call preload or loadAndShow. After a destroy, show returns false.
 */
package com.fenrizo.ads.gromore;

import android.app.Activity;
import android.view.ViewGroup;

final class ManagedSplashHandle implements GroMoreSdk.SplashHandle {
    private final GroMoreSdk.SplashAd splashAd = new GroMoreSdk.SplashAd();
    private final String slotId;
    private final String adKey;
    private boolean destroyed;
    private GroMoreSplashListener splashListener = new GroMoreSplashListener();

    /**
     * Builds a handle with a null ad key.
     */
    ManagedSplashHandle(String slotId) {
        this(slotId, null);
    }

    ManagedSplashHandle(String slotId, String adKey) {
        this.slotId = slotId;
        this.adKey = adKey;
    }

    void setListener(GroMoreSplashListener listener) {
        // A null listener becomes a plain GroMoreSplashListener, so the calls below never see
        // null.
        splashListener = listener == null ? new GroMoreSplashListener() : listener;
    }

    void preload(Activity activity) {
        if (destroyed) {
            return;
        }
        // Loads by slot only; the ad key is passed later by show and loadAndShow.
        splashAd.load(activity, slotId, splashListener);
    }

    void loadAndShow(Activity activity, ViewGroup container) {
        if (destroyed) {
            return;
        }
        splashAd.loadAndShow(activity, container, slotId, adKey, splashListener);
    }

    void dispatchGateError(int code, String message) {
        if (destroyed) {
            return;
        }
        // The caller gets onError first, then an ERROR status event carrying the same code and
        // message.
        splashListener.onError(code, message);
        GroMoreSdk.dispatchSplashStatus(
                splashListener,
                GroMoreSdk.newEvent(GroMoreAdType.SPLASH, GroMoreAdStatus.ERROR, slotId)
                        .setCode(code)
                        .setMessage(message)
                        .build()
        );
    }

    @Override
    public boolean show(ViewGroup container) {
        if (destroyed) {
            return false;
        }
        return splashAd.show(container, adKey);
    }

    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        // The flag is set before the ad is torn down, so a second call returns early and the
        // splash ad is destroyed only once.
        destroyed = true;
        splashAd.destroy();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }
}
