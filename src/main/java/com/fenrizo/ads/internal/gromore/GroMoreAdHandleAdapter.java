/*
 * Wraps at most one GroMore ad object behind the AdHandle interface: a splash handle, splash ad,
 * rewarded ad, full-screen controller, banner, feed, draw or legacy handle. Each factory fills
 * exactly one of these fields, or none for unsupported(), and leaves the rest null. The show
 * overloads check the fields in a fixed order and hand off to whichever one is set, passing the
 * optional ad key along. destroy() releases the wrapped object once. isDestroyed() also asks the
 * splash and legacy handles for their own state.
 */
package com.fenrizo.ads.internal.gromore;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fenrizo.ads.AdDisplayPolicy;
import com.fenrizo.ads.AdHandle;
import com.fenrizo.ads.AdScene;
import com.fenrizo.ads.gromore.GroMoreSdk;

public final class GroMoreAdHandleAdapter implements AdHandle {
    private final GroMoreSdk.SplashHandle splashHandle;
    private final GroMoreSdk.SplashAd splashAd;
    private final GroMoreSdk.RewardedAd rewardedAd;
    private final FullScreenAdController fullScreenAd;
    private final GroMoreSdk.BannerAd bannerAd;
    private final GroMoreSdk.FeedAd feedAd;
    private final GroMoreSdk.DrawAd drawAd;
    private final GroMoreSdk.AdHandle legacyHandle;
    /**
     * Passed to the wrapped ad's show call, and to AdDisplayPolicy for splash handles. It is null
     * when a single-argument factory was used.
     */
    private final String adKey;
    /**
     * Set only by destroy(). isDestroyed() also checks the wrapped handles, so this flag alone
     * does not tell whether the handle is usable.
     */
    private boolean destroyed;

    /**
     * With every field null, both show overloads return false and destroy() releases nothing.
     * isDestroyed() stays false until destroy() is called.
     */
    public static GroMoreAdHandleAdapter unsupported() {
        return new GroMoreAdHandleAdapter(null, null, null, null, null, null, null, null, null);
    }

    public static GroMoreAdHandleAdapter splash(GroMoreSdk.SplashHandle handle) {
        if (handle == null) throw new IllegalArgumentException("splashHandle == null");
        return new GroMoreAdHandleAdapter(handle, null, null, null, null, null, null, null, null);
    }

    public static GroMoreAdHandleAdapter splashAd(GroMoreSdk.SplashAd ad) {
        return splashAd(ad, null);
    }

    public static GroMoreAdHandleAdapter splashAd(GroMoreSdk.SplashAd ad, String adKey) {
        if (ad == null) throw new IllegalArgumentException("splashAd == null");
        return new GroMoreAdHandleAdapter(null, ad, null, null, null, null, null, null, adKey);
    }

    public static GroMoreAdHandleAdapter legacy(GroMoreSdk.AdHandle handle) {
        if (handle == null) throw new IllegalArgumentException("legacyHandle == null");
        return new GroMoreAdHandleAdapter(null, null, null, null, null, null, null, handle, null);
    }

    public static GroMoreAdHandleAdapter rewarded(GroMoreSdk.RewardedAd ad) {
        return rewarded(ad, null);
    }

    public static GroMoreAdHandleAdapter rewarded(GroMoreSdk.RewardedAd ad, String adKey) {
        if (ad == null) throw new IllegalArgumentException("rewardedAd == null");
        return new GroMoreAdHandleAdapter(null, null, ad, null, null, null, null, null, adKey);
    }

    public static GroMoreAdHandleAdapter fullScreen(GroMoreSdk.FullScreenAd ad) {
        return fullScreen(ad, null);
    }

    public static GroMoreAdHandleAdapter fullScreen(GroMoreSdk.FullScreenAd ad, String adKey) {
        if (ad == null) throw new IllegalArgumentException("fullScreenAd == null");
        // The null check runs before wrapping, so GroMoreFullScreenAdController is never built
        // around a null ad.
        return fullScreen(new GroMoreFullScreenAdController(ad), adKey);
    }

    /**
     * Package-private entry points that accept any FullScreenAdController rather than only an SDK
     * FullScreenAd.
     */
    static GroMoreAdHandleAdapter fullScreen(FullScreenAdController ad) {
        return fullScreen(ad, null);
    }

    static GroMoreAdHandleAdapter fullScreen(FullScreenAdController ad, String adKey) {
        if (ad == null) throw new IllegalArgumentException("fullScreenAd == null");
        return new GroMoreAdHandleAdapter(null, null, null, ad, null, null, null, null, adKey);
    }

    public static GroMoreAdHandleAdapter banner(GroMoreSdk.BannerAd ad) {
        return banner(ad, null);
    }

    public static GroMoreAdHandleAdapter banner(GroMoreSdk.BannerAd ad, String adKey) {
        if (ad == null) throw new IllegalArgumentException("bannerAd == null");
        return new GroMoreAdHandleAdapter(null, null, null, null, ad, null, null, null, adKey);
    }

    public static GroMoreAdHandleAdapter feed(GroMoreSdk.FeedAd ad) {
        return feed(ad, null);
    }

    public static GroMoreAdHandleAdapter feed(GroMoreSdk.FeedAd ad, String adKey) {
        if (ad == null) throw new IllegalArgumentException("feedAd == null");
        return new GroMoreAdHandleAdapter(null, null, null, null, null, ad, null, null, adKey);
    }

    public static GroMoreAdHandleAdapter draw(GroMoreSdk.DrawAd ad) {
        return draw(ad, null);
    }

    public static GroMoreAdHandleAdapter draw(GroMoreSdk.DrawAd ad, String adKey) {
        if (ad == null) throw new IllegalArgumentException("drawAd == null");
        return new GroMoreAdHandleAdapter(null, null, null, null, null, null, ad, null, adKey);
    }

    private GroMoreAdHandleAdapter(
            GroMoreSdk.SplashHandle splashHandle,
            GroMoreSdk.SplashAd splashAd,
            GroMoreSdk.RewardedAd rewardedAd,
            FullScreenAdController fullScreenAd,
            GroMoreSdk.BannerAd bannerAd,
            GroMoreSdk.FeedAd feedAd,
            GroMoreSdk.DrawAd drawAd,
            GroMoreSdk.AdHandle legacyHandle,
            String adKey
    ) {
        this.splashHandle = splashHandle;
        this.splashAd = splashAd;
        this.rewardedAd = rewardedAd;
        this.fullScreenAd = fullScreenAd;
        this.bannerAd = bannerAd;
        this.feedAd = feedAd;
        this.drawAd = drawAd;
        this.legacyHandle = legacyHandle;
        this.adKey = adKey;
    }

    @Override
    public boolean show(Activity activity) {
        // Checked before dispatch, so a handle that was destroyed, whether by this adapter or on
        // its own, never shows.
        if (isDestroyed()) return false;
        if (splashHandle != null) {
            ViewGroup container = defaultContainer(activity);
            // The calls short-circuit in order: without an activity content ViewGroup the display
            // policy is not consulted. The splash handle's own show gets no key, so the policy
            // check is the only place the key matters for this type.
            return container != null && AdDisplayPolicy.canShow(AdScene.splash(null), adKey) && splashHandle.show(container);
        }
        if (splashAd != null) {
            ViewGroup container = defaultContainer(activity);
            return container != null && splashAd.show(container, adKey);
        }
        // Rewarded and full-screen ads present from the activity itself and need no container.
        if (rewardedAd != null) return rewardedAd.show(activity, adKey);
        if (fullScreenAd != null) return fullScreenAd.show(activity, adKey);
        // Banner, feed, draw, legacy and unsupported handles end here with false, because this
        // overload has no container to give them.
        return false;
    }

    @Override
    public boolean show(Activity activity, ViewGroup container) {
        if (isDestroyed()) return false;
        if (splashHandle != null) {
            // Uses the caller's container instead of the activity content root, but applies the
            // same AdDisplayPolicy gate as show(activity).
            return AdDisplayPolicy.canShow(AdScene.splash(null), adKey) && splashHandle.show(container);
        }
        if (splashAd != null) return splashAd.show(container, adKey);
        if (bannerAd != null) return bannerAd.show(activity, container, adKey);
        if (feedAd != null) return feedAd.show(activity, container, adKey);
        if (drawAd != null) return drawAd.show(activity, container, adKey);
        // Rewarded, full-screen, legacy and unsupported handles fall back to the one-argument
        // show, and the supplied container is ignored. The destroyed check there runs a second
        // time with the same result.
        return show(activity);
    }

    @Override
    public void destroy() {
        // Makes destroy() idempotent, so this adapter calls each wrapped object's destroy at most
        // once.
        if (destroyed) return;
        // The flag is set before the wrapped object is released, so isDestroyed() already reports
        // true if that release throws.
        destroyed = true;
        if (splashHandle != null) splashHandle.destroy();
        if (splashAd != null) splashAd.destroy();
        if (rewardedAd != null) rewardedAd.destroy();
        if (fullScreenAd != null) fullScreenAd.destroy();
        if (bannerAd != null) bannerAd.destroy();
        if (feedAd != null) feedAd.destroy();
        if (drawAd != null) drawAd.destroy();
        if (legacyHandle != null) legacyHandle.destroy();
    }

    @Override
    public boolean isDestroyed() {
        // A splash or legacy handle can count as destroyed through its own state even when this
        // adapter's destroy() was never called. The other ad types rely only on the flag.
        if (destroyed) return true;
        if (splashHandle != null && splashHandle.isDestroyed()) return true;
        return legacyHandle != null && legacyHandle.isDestroyed();
    }

    /**
     * Returns the activity's android.R.id.content view when it is a ViewGroup. A null activity, or
     * a content view that is not a ViewGroup, gives null, and then show(activity) returns false
     * for splash types.
     */
    static ViewGroup defaultContainer(Activity activity) {
        if (activity == null) return null;
        View content = activity.findViewById(android.R.id.content);
        return content instanceof ViewGroup ? (ViewGroup) content : null;
    }
}
