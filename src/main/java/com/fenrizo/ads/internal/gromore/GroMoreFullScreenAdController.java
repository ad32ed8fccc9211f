/*
 * Forwards each FullScreenAdController call unchanged to one GroMoreSdk.FullScreenAd.
 * GroMoreFullScreenAdCache creates one per preload, loads it and hands it out through takeReady.
 * Every call here goes straight to that single wrapped ad, with no state of its own.
 */
package com.fenrizo.ads.internal.gromore;

import android.app.Activity;
import android.content.Context;

import com.fenrizo.ads.gromore.GroMoreFullScreenListener;
import com.fenrizo.ads.gromore.GroMoreSdk;

/**
 * Adapts GroMoreSdk.FullScreenAd, which cannot implement this package-private interface itself.
 */
final class GroMoreFullScreenAdController implements FullScreenAdController {

    private final GroMoreSdk.FullScreenAd ad;

    GroMoreFullScreenAdController(GroMoreSdk.FullScreenAd ad) {
        this.ad = ad;
    }

    @Override
    public void load(Context context, String slotId, GroMoreFullScreenListener listener) {
        ad.load(context, slotId, listener);
    }

    @Override
    public void setListener(GroMoreFullScreenListener listener) {
        ad.setListener(listener);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean show(Activity activity) {
        return ad.show(activity);
    }

    /**
     * Passes the ad key on; the interface's default would drop it and fail the MANUAL key check.
     */
    @Override
    public boolean show(Activity activity, String adKey) {
        return ad.show(activity, adKey);
    }

    @Override
    public void destroy() {
        ad.destroy();
    }
}
