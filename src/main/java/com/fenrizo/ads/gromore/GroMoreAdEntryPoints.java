/*
 * Gives one static entry for each ad format: splash, rewarded, full screen, banner, feed and draw.
 * Each format is a family of overloads that grow from the minimal arguments up to a listener, a
 * slotId or request, and an adKey. Show calls return a GroMoreSdk.AdHandle. Splash preload returns
 * a GroMoreSdk.SplashHandle, and full-screen preload returns nothing.
 */
package com.fenrizo.ads.gromore;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Static facade that forwards every call unchanged to the per-format entry point class. It holds
 * no state and adds no checks. Defaults for an omitted slotId, adKey, request or listener are
 * decided by those classes, not here.
 */
final class GroMoreAdEntryPoints {

    /**
     * The private constructor keeps the class from being instantiated; only its static methods are
     * used.
     */
    private GroMoreAdEntryPoints() {
    }

    /**
     * 预加载 Splash 广告。
     *
     * @param activity 用于预加载的宿主 Activity。
     * @return {@link GroMoreSdk.SplashHandle}。
     */
    static GroMoreSdk.SplashHandle preloadSplashAd(Activity activity) {
        // The shortest splash preload passes only the activity. The SplashHandle it returns is a
        // different type from the AdHandle returned by showSplashAd.
        return GroMoreSplashEntryPoints.preloadSplashAd(activity);
    }

    /**
     * Adds only a listener to the activity-only form.
     */
    static GroMoreSdk.SplashHandle preloadSplashAd(Activity activity,
                                                    GroMoreSplashListener listener) {
        return GroMoreSplashEntryPoints.preloadSplashAd(activity, listener);
    }

    /**
     * Adds a slotId ahead of the listener.
     */
    static GroMoreSdk.SplashHandle preloadSplashAd(Activity activity,
                                                    String slotId,
                                                    GroMoreSplashListener listener) {
        return GroMoreSplashEntryPoints.preloadSplashAd(activity, slotId, listener);
    }

    /**
     * The longest splash preload. The order activity, slotId, adKey, listener is the same in the
     * longest splash, rewarded and full-screen show overloads.
     */
    static GroMoreSdk.SplashHandle preloadSplashAd(Activity activity,
                                                    String slotId,
                                                    String adKey,
                                                    GroMoreSplashListener listener) {
        return GroMoreSplashEntryPoints.preloadSplashAd(activity, slotId, adKey, listener);
    }

    /* 展示 Splash 广告。 */
    static GroMoreSdk.AdHandle showSplashAd(Activity activity, ViewGroup container) {
        // Every splash show overload needs a container, unlike preload; the longer forms add a
        // listener, then a slotId, then an adKey.
        return GroMoreSplashEntryPoints.showSplashAd(activity, container);
    }

    static GroMoreSdk.AdHandle showSplashAd(Activity activity,
                                             ViewGroup container,
                                             GroMoreSplashListener listener) {
        // Same as the two-argument form plus a listener, forwarded unchanged.
        return GroMoreSplashEntryPoints.showSplashAd(activity, container, listener);
    }

    static GroMoreSdk.AdHandle showSplashAd(Activity activity,
                                             ViewGroup container,
                                             String slotId,
                                             GroMoreSplashListener listener) {
        return GroMoreSplashEntryPoints.showSplashAd(activity, container, slotId, listener);
    }

    static GroMoreSdk.AdHandle showSplashAd(Activity activity,
                                             ViewGroup container,
                                             String slotId,
                                             String adKey,
                                             GroMoreSplashListener listener) {
        return GroMoreSplashEntryPoints.showSplashAd(activity, container, slotId, adKey, listener);
    }

    /** 展示激励视频广告。 */
    static GroMoreSdk.AdHandle showRewardedAd(Activity activity) {
        // Rewarded ads have only show overloads here, with no preload; this form passes only the
        // activity.
        return GroMoreRewardEntryPoints.showRewardedAd(activity);
    }

    static GroMoreSdk.AdHandle showRewardedAd(Activity activity,
                                               GroMoreRewardListener listener) {
        // Adds a listener to the activity-only form.
        return GroMoreRewardEntryPoints.showRewardedAd(activity, listener);
    }

    static GroMoreSdk.AdHandle showRewardedAd(Activity activity,
                                               String slotId,
                                               GroMoreRewardListener listener) {
        // Adds a slotId ahead of the listener.
        return GroMoreRewardEntryPoints.showRewardedAd(activity, slotId, listener);
    }

    static GroMoreSdk.AdHandle showRewardedAd(Activity activity,
                                               String slotId,
                                               String adKey,
                                               GroMoreRewardListener listener) {
        // The longest rewarded form adds an adKey between slotId and listener.
        return GroMoreRewardEntryPoints.showRewardedAd(activity, slotId, adKey, listener);
    }

    /** 展示全屏视频广告。 */
    static GroMoreSdk.AdHandle showFullScreenAd(Activity activity) {
        // Full-screen show takes no container; this form passes only the activity.
        return GroMoreFullScreenEntryPoints.showFullScreenAd(activity);
    }

    static GroMoreSdk.AdHandle showFullScreenAd(Activity activity,
                                                 GroMoreFullScreenListener listener) {
        return GroMoreFullScreenEntryPoints.showFullScreenAd(activity, listener);
    }

    /**
     * Returns void, so this layer gives the caller no handle or result for the preload.
     */
    static void preloadFullScreenAds(Activity activity) {
        GroMoreFullScreenEntryPoints.preloadFullScreenAds(activity);
    }

    static void preloadFullScreenAds(Activity activity, String adKey) {
        // Takes an adKey but no slotId or listener, unlike the full-screen show overloads.
        GroMoreFullScreenEntryPoints.preloadFullScreenAds(activity, adKey);
    }

    static GroMoreSdk.AdHandle showFullScreenAd(Activity activity,
                                                 String slotId,
                                                 GroMoreFullScreenListener listener) {
        // Adds a slotId ahead of the listener.
        return GroMoreFullScreenEntryPoints.showFullScreenAd(activity, slotId, listener);
    }

    static GroMoreSdk.AdHandle showFullScreenAd(Activity activity,
                                                 String slotId,
                                                 String adKey,
                                                 GroMoreFullScreenListener listener) {
        // The longest full-screen show form adds an adKey between slotId and listener.
        return GroMoreFullScreenEntryPoints.showFullScreenAd(activity, slotId, adKey, listener);
    }

    /**
     * Banner, feed and draw take a request object in place of a slotId. Their longest overload
     * adds only an adKey.
     */
    static GroMoreSdk.AdHandle showBannerAd(Activity activity, ViewGroup container) {
        // Both activity and container are required in every banner overload.
        return GroMoreBannerEntryPoints.showBannerAd(activity, container);
    }

    static GroMoreSdk.AdHandle showBannerAd(Activity activity,
                                             ViewGroup container,
                                             GroMoreBannerListener listener) {
        return GroMoreBannerEntryPoints.showBannerAd(activity, container, listener);
    }

    static GroMoreSdk.AdHandle showBannerAd(Activity activity,
                                             ViewGroup container,
                                             GroMoreSdk.BannerRequest request,
                                             GroMoreBannerListener listener) {
        // The request takes the slot position used by splash, rewarded and full screen.
        return GroMoreBannerEntryPoints.showBannerAd(activity, container, request, listener);
    }

    static GroMoreSdk.AdHandle showBannerAd(Activity activity,
                                             ViewGroup container,
                                             GroMoreSdk.BannerRequest request,
                                             String adKey,
                                             GroMoreBannerListener listener) {
        // The adKey sits between request and listener.
        return GroMoreBannerEntryPoints.showBannerAd(activity, container, request, adKey, listener);
    }

    static GroMoreSdk.AdHandle showFeedAd(Activity activity, ViewGroup container) {
        // Feed overloads mirror the banner ones, with GroMoreSdk.FeedRequest and
        // GroMoreFeedListener.
        return GroMoreFeedEntryPoints.showFeedAd(activity, container);
    }

    static GroMoreSdk.AdHandle showFeedAd(Activity activity,
                                           ViewGroup container,
                                           GroMoreFeedListener listener) {
        return GroMoreFeedEntryPoints.showFeedAd(activity, container, listener);
    }

    static GroMoreSdk.AdHandle showFeedAd(Activity activity,
                                           ViewGroup container,
                                           GroMoreSdk.FeedRequest request,
                                           GroMoreFeedListener listener) {
        // Forwards the request and listener unchanged.
        return GroMoreFeedEntryPoints.showFeedAd(activity, container, request, listener);
    }

    static GroMoreSdk.AdHandle showFeedAd(Activity activity,
                                           ViewGroup container,
                                           GroMoreSdk.FeedRequest request,
                                           String adKey,
                                           GroMoreFeedListener listener) {
        return GroMoreFeedEntryPoints.showFeedAd(activity, container, request, adKey, listener);
    }

    static GroMoreSdk.AdHandle showDrawAd(Activity activity, ViewGroup container) {
        // Draw overloads mirror the banner ones, with GroMoreSdk.DrawRequest and
        // GroMoreDrawListener.
        return GroMoreDrawEntryPoints.showDrawAd(activity, container);
    }

    static GroMoreSdk.AdHandle showDrawAd(Activity activity,
                                           ViewGroup container,
                                           GroMoreDrawListener listener) {
        return GroMoreDrawEntryPoints.showDrawAd(activity, container, listener);
    }

    static GroMoreSdk.AdHandle showDrawAd(Activity activity,
                                           ViewGroup container,
                                           GroMoreSdk.DrawRequest request,
                                           GroMoreDrawListener listener) {
        return GroMoreDrawEntryPoints.showDrawAd(activity, container, request, listener);
    }

    static GroMoreSdk.AdHandle showDrawAd(Activity activity,
                                           ViewGroup container,
                                           GroMoreSdk.DrawRequest request,
                                           String adKey,
                                           GroMoreDrawListener listener) {
        // The longest draw form adds an adKey between request and listener.
        return GroMoreDrawEntryPoints.showDrawAd(activity, container, request, adKey, listener);
    }
}
