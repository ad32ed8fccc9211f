/*
 * Routes public ad requests to the GroMore wrappers by ad type. Each load and show entry point
 * first asks AdDisplayPolicy whether the request may run, then hands it to a per-type method that
 * creates a GroMoreSdk ad object, wraps it in a GroMoreAdHandleAdapter, starts loading with a
 * listener built by GroMoreCallbackAdapter, and returns the handle at once. Splash requests wait
 * for the SDK to become ready, with a 5000 ms main-thread timeout. Showing a full-screen ad first
 * tries the provider's shared fullScreenAdCache, which is preloaded once the SDK is ready and
 * refilled after a full-screen ad is shown.
 */
package com.fenrizo.ads.internal.gromore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.fenrizo.ads.AdCallback;
import com.fenrizo.ads.AdConfig;
import com.fenrizo.ads.AdDisplayPolicy;
import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdHandle;
import com.fenrizo.ads.AdRequest;
import com.fenrizo.ads.gromore.GroMoreAdEvent;
import com.fenrizo.ads.gromore.GroMoreFullScreenListener;
import com.fenrizo.ads.gromore.GroMoreSdk;
import com.fenrizo.ads.gromore.GroMoreSlotConfig;
import com.fenrizo.ads.gromore.GroMoreSplashListener;
import com.fenrizo.ads.internal.AdDebugLogger;
import com.fenrizo.ads.internal.AdProvider;
import com.fenrizo.ads.internal.RejectedAdHandle;

import java.util.concurrent.atomic.AtomicBoolean;

/** GroMore 广告提供方，将公开请求转发到 GroMore 封装。 */
public final class GroMoreAdProvider implements AdProvider {
    /**
     * Error code passed to the splash listener's onError when the SDK has not reported ready or
     * failed within SPLASH_READY_TIMEOUT_MILLIS.
     */
    private static final int SPLASH_READY_TIMEOUT_CODE = -9003;
    private static final String SPLASH_READY_TIMEOUT_MESSAGE = "GroMore SDK ready timeout.";
    private static final long SPLASH_READY_TIMEOUT_MILLIS = 5000L;
    private static final String TAG = "AdProvider";
    /**
     * May be null; configuredFullScreenSlotId tolerates that and yields a null slot id.
     */
    private final AdConfig config;
    /**
     * Shared by every request on this provider: preloaded after SDK init and after a full-screen
     * show, drained by showFullScreen through takeReady, and emptied by clearPreloadedAds.
     */
    private final GroMoreFullScreenAdCache fullScreenAdCache;

    /**
     * 创建 GroMore 适配器。
     *
     * @param config 运行配置
     */
    public GroMoreAdProvider(AdConfig config) {
        this(config, new GroMoreFullScreenAdCache());
    }

    /**
     * Package-private so a cache can be injected; a null cache is replaced with a new one, so the
     * field is never null.
     */
    GroMoreAdProvider(AdConfig config, GroMoreFullScreenAdCache fullScreenAdCache) {
        this.config = config;
        this.fullScreenAdCache = fullScreenAdCache == null ? new GroMoreFullScreenAdCache() : fullScreenAdCache;
    }

    /**
     * 获取 GroMore 运行配置。
     *
     * @return 运行配置
     */
    public AdConfig getConfig() {
        return config;
    }

    @Override
    public void onSdkInitialized(Context context) {
        // 全屏视频预载放到 GroMoreSdk 的 ready 回调中执行，SDK ready 之前不触发请求。
        preloadFullScreenCacheWhenReady(context);
    }

    @Override
    public void clearPreloadedAds() {
        // 释放本 Provider 持有的全屏广告缓存。
        fullScreenAdCache.clear();
    }

    /**
     * Defers the preload until GroMoreSdk reports ready, because the cache must not send requests
     * before that.
     */
    private void preloadFullScreenCacheWhenReady(Context context) {
        if (context == null) {
            // 没有 Context 时直接跳过预载。
            return;
        }
        // The ready callback can run long after this call, so it captures the application context,
        // falling back to the given context when getApplicationContext returns null.
        Context applicationContext = context.getApplicationContext();
        final Context resolvedContext = applicationContext == null
                ? context
                : applicationContext;
        GroMoreSdk.runWhenSdkReady(new GroMoreSdk.ReadyCallback() {
            @Override
            public void onReady() {
                // Preloads only when the SDK reports an enabled ad key with the "ad_half_" prefix;
                // otherwise no cache request is made.
                if (!GroMoreSdk.hasEnabledAdKeyPrefix("ad_half_")) {
                    return;
                }
                fullScreenAdCache.preload(resolvedContext, configuredFullScreenSlotId());
            }

            @Override
            public void onError(int code, String message) {
                // 预载只是缓存优化，SDK 未就绪时忽略。
            }
        });
    }

    /**
     * Same gated preload as the ready path but without waiting, used from the full-screen onShown
     * callback, when an ad has already been delivered.
     */
    private void preloadFullScreenCache(Context context) {
        if (!GroMoreSdk.hasEnabledAdKeyPrefix("ad_half_")) {
            return;
        }
        fullScreenAdCache.preload(context, configuredFullScreenSlotId());
    }

    /**
     * Null-safe lookup: returns null when either the config or its slot config is missing.
     */
    private String configuredFullScreenSlotId() {
        GroMoreSlotConfig slots = config == null ? null : config.getSlotConfig();
        return slots == null ? null : slots.getFullScreenCodeId();
    }

    /**
     * Container-less load. The type checks run in a fixed order and the first match wins; feed and
     * draw cannot load without a view, so they get a -9002 error, and any other type is reported
     * as not connected.
     */
    @Override
    public AdHandle load(Activity activity, AdRequest request, AdCallback callback) {
        AdHandle rejected = rejectIfNeeded(request, callback);
        if (rejected != null) {
            return rejected;
        }
        if (GroMoreAdRequests.isSplash(request)) {
            return loadSplash(activity, request, callback);
        }
        if (GroMoreAdRequests.isRewarded(request)) {
            return loadRewarded(activity, request, callback);
        }
        if (GroMoreAdRequests.isFullScreen(request)) {
            return loadFullScreen(activity, request, callback);
        }
        if (GroMoreAdRequests.isBanner(request)) {
            return loadBanner(activity, request, callback);
        }
        if (GroMoreAdRequests.isFeed(request)) {
            return missingContainer(request, callback, "Feed container is required.");
        }
        if (GroMoreAdRequests.isDraw(request)) {
            return missingContainer(request, callback, "Draw container is required.");
        }
        return notConnected(request, callback);
    }

    /**
     * Container overload of load: splash and banner ignore the container here, feed and draw use
     * their container-free load paths, and every other type, such as rewarded, falls through to
     * the container-less load.
     */
    @Override
    public AdHandle load(Activity activity, ViewGroup container, AdRequest request, AdCallback callback) {
        AdHandle rejected = rejectIfNeeded(request, callback);
        if (rejected != null) {
            return rejected;
        }
        if (GroMoreAdRequests.isSplash(request)) {
            return loadSplash(activity, request, callback);
        }
        if (GroMoreAdRequests.isBanner(request)) {
            return loadBanner(activity, request, callback);
        }
        if (GroMoreAdRequests.isFeed(request)) {
            return loadFeed(activity, request, callback);
        }
        if (GroMoreAdRequests.isDraw(request)) {
            return loadDraw(activity, request, callback);
        }
        return load(activity, request, callback);
    }

    /**
     * Container-less show. Splash borrows the activity's default container and fails with -9002 if
     * there is none; banner, feed and draw always fail here because they need a caller-supplied
     * container.
     */
    @Override
    public AdHandle show(Activity activity, AdRequest request, AdCallback callback) {
        AdHandle rejected = rejectIfNeeded(request, callback);
        if (rejected != null) {
            return rejected;
        }
        if (GroMoreAdRequests.isSplash(request)) {
            ViewGroup defaultContainer = GroMoreAdContainers.defaultContainer(activity);
            if (defaultContainer == null) {
                return missingContainer(request, callback, "Splash container is required.");
            }
            return showSplash(activity, defaultContainer, request, callback);
        }
        if (GroMoreAdRequests.isRewarded(request)) {
            return showRewarded(activity, request, callback);
        }
        if (GroMoreAdRequests.isFullScreen(request)) {
            return showFullScreen(activity, request, callback);
        }
        if (GroMoreAdRequests.isBanner(request)) {
            return missingContainer(request, callback, "Banner container is required.");
        }
        if (GroMoreAdRequests.isFeed(request)) {
            return missingContainer(request, callback, "Feed container is required.");
        }
        if (GroMoreAdRequests.isDraw(request)) {
            return missingContainer(request, callback, "Draw container is required.");
        }
        return notConnected(request, callback);
    }

    /**
     * Container overload of show: splash requires a non-null container, banner, feed and draw show
     * into the given container, and rewarded, full-screen or unknown types fall back to the
     * container-less show.
     */
    @Override
    public AdHandle show(Activity activity, ViewGroup container, AdRequest request, AdCallback callback) {
        AdHandle rejected = rejectIfNeeded(request, callback);
        if (rejected != null) {
            return rejected;
        }
        if (GroMoreAdRequests.isSplash(request)) {
            if (container == null) {
                return missingContainer(request, callback, "Splash container is required.");
            }
            return showSplash(activity, container, request, callback);
        }
        if (GroMoreAdRequests.isBanner(request)) {
            return showBanner(activity, container, request, callback);
        }
        if (GroMoreAdRequests.isFeed(request)) {
            return showFeed(activity, container, request, callback);
        }
        if (GroMoreAdRequests.isDraw(request)) {
            return showDraw(activity, container, request, callback);
        }
        return show(activity, request, callback);
    }

    /**
     * Reports the failure through the callback and still returns a handle, so callers never
     * receive null.
     */
    private AdHandle notConnected(AdRequest request, AdCallback callback) {
        // 未接入的广告类型以错误回调通知，不视为请求成功。
        GroMoreCallbackAdapter.notifyError(callback, GroMoreCallbackAdapter.notConnectedError(request));
        return GroMoreAdHandleAdapter.unsupported();
    }

    /**
     * Returns null when the policy allows the request; any non-null result makes the calling entry
     * point return immediately, after the error has already been reported.
     */
    private AdHandle rejectIfNeeded(AdRequest request, AdCallback callback) {
        AdError error = AdDisplayPolicy.evaluate(request);
        if (error == null) {
            return null;
        }
        GroMoreCallbackAdapter.notifyError(callback, error);
        return RejectedAdHandle.get();
    }

    /**
     * Builds a -9002 error tagged with the request's scene, or a null scene when the request
     * itself is null.
     */
    private AdHandle missingContainer(AdRequest request, AdCallback callback, String message) {
        GroMoreCallbackAdapter.notifyError(
                callback,
                GroMoreCallbackAdapter.toAdError(-9002, message, request == null ? null : request.getScene())
        );
        return GroMoreAdHandleAdapter.unsupported();
    }

    /**
     * Creates the splash ad and handle synchronously but defers the actual load until the SDK is
     * ready; request must be non-null because its ad key is read here.
     */
    private AdHandle loadSplash(Activity activity, AdRequest request, AdCallback callback) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        GroMoreSdk.SplashAd groMoreAd = new GroMoreSdk.SplashAd();
        GroMoreAdHandleAdapter handle = GroMoreAdHandleAdapter.splashAd(groMoreAd, request.getAdKey());
        GroMoreSplashListener listener = splashListener(request, callback, handle);
        runSplashWhenSdkReady(handle, listener, () -> groMoreAd.load(
                activity,
                GroMoreAdRequests.codeId(request),
                listener
        ));
        return handle;
    }

    /**
     * Like loadSplash but calls loadAndShow into the given container; both activity and container
     * are checked up front so a bad argument fails at the call site rather than in the deferred
     * action.
     */
    private AdHandle showSplash(Activity activity, ViewGroup container, AdRequest request, AdCallback callback) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        if (container == null) {
            throw new IllegalArgumentException("container == null");
        }
        GroMoreSdk.SplashAd groMoreAd = new GroMoreSdk.SplashAd();
        GroMoreAdHandleAdapter handle = GroMoreAdHandleAdapter.splashAd(groMoreAd, request.getAdKey());
        GroMoreSplashListener listener = splashListener(request, callback, handle);
        runSplashWhenSdkReady(handle, listener, () -> groMoreAd.loadAndShow(
                activity,
                container,
                GroMoreAdRequests.codeId(request),
                request.getAdKey(),
                listener
        ));
        return handle;
    }

    /**
     * Runs action once the SDK is ready, racing three outcomes: ready, SDK error and timeout. The
     * shared completed flag lets only the first one act. Example: if ready arrives at 3000 ms,
     * onReady sets the flag, cancels the timeout and runs the action; if ready arrives at 6000 ms,
     * the timeout has already set the flag and reported -9003, so the late ready is ignored and
     * the ad is never loaded.
     */
    private void runSplashWhenSdkReady(GroMoreAdHandleAdapter handle, GroMoreSplashListener listener, Runnable action) {
        Handler handler = new Handler(Looper.getMainLooper());
        AtomicBoolean completed = new AtomicBoolean(false);
        Runnable timeout = () -> {
            // A destroyed handle still claims the flag, so a later ready or error does nothing and
            // no timeout error is reported for an ad the caller already dropped.
            if (handle.isDestroyed()) {
                completed.compareAndSet(false, true);
                return;
            }
            if (!completed.compareAndSet(false, true)) {
                return;
            }
            AdDebugLogger.w(TAG, "splash ready timeout before SDK ready.");
            // The wrapped splash listener forwards this error and then destroys the handle.
            listener.onError(SPLASH_READY_TIMEOUT_CODE, SPLASH_READY_TIMEOUT_MESSAGE);
        };
        handler.postDelayed(timeout, SPLASH_READY_TIMEOUT_MILLIS);
        GroMoreSdk.runWhenSdkReady(new GroMoreSdk.ReadyCallback() {
            @Override
            public void onReady() {
                if (!completed.compareAndSet(false, true)) {
                    return;
                }
                // Cancels the pending timeout; the flag alone would already block it, but removing
                // it stops the runnable from being kept until it fires.
                handler.removeCallbacks(timeout);
                if (handle.isDestroyed()) {
                    return;
                }
                action.run();
            }

            @Override
            public void onError(int code, String message) {
                if (!completed.compareAndSet(false, true)) {
                    return;
                }
                handler.removeCallbacks(timeout);
                if (handle.isDestroyed()) {
                    return;
                }
                listener.onError(code, message);
            }
        });
    }

    /**
     * Wraps the callback-adapter listener so nothing is forwarded once the handle is destroyed.
     * onClosed and onError destroy the handle after forwarding, so at most one of these terminal
     * callbacks reaches the caller and later events are dropped.
     */
    private GroMoreSplashListener splashListener(AdRequest request, AdCallback callback, GroMoreAdHandleAdapter handle) {
        GroMoreSplashListener delegate = GroMoreCallbackAdapter.toSplashListener(request, callback);
        return new GroMoreSplashListener() {
            @Override
            public void onLoaded() {
                if (!handle.isDestroyed()) {
                    delegate.onLoaded();
                }
            }

            @Override
            public void onRendered() {
                if (!handle.isDestroyed()) {
                    delegate.onRendered();
                }
            }

            @Override
            public void onShown() {
                if (!handle.isDestroyed()) {
                    delegate.onShown();
                }
            }

            @Override
            public void onClicked() {
                if (!handle.isDestroyed()) {
                    delegate.onClicked();
                }
            }

            @Override
            public void onClosed(int code) {
                if (handle.isDestroyed()) {
                    return;
                }
                delegate.onClosed(code);
                handle.destroy();
            }

            @Override
            public void onError(int code, String message) {
                if (handle.isDestroyed()) {
                    return;
                }
                delegate.onError(code, message);
                handle.destroy();
            }

            @Override
            public void onStatusChanged(GroMoreAdEvent event) {
                if (!handle.isDestroyed()) {
                    delegate.onStatusChanged(event);
                }
            }
        };
    }

    /**
     * Load-only rewarded path: the reward listener has no auto-show lifecycle, so loading does not
     * display the ad.
     */
    private AdHandle loadRewarded(Activity activity, AdRequest request, AdCallback callback) {
        GroMoreSdk.RewardedAd groMoreAd = new GroMoreSdk.RewardedAd();
        GroMoreAdHandleAdapter handle = GroMoreAdHandleAdapter.rewarded(groMoreAd, request.getAdKey());
        groMoreAd.load(
                activity,
                GroMoreAdRequests.codeId(request),
                GroMoreCallbackAdapter.toRewardListener(request, callback)
        );
        return handle;
    }

    /**
     * Same load as loadRewarded, but the listener gets a reward auto-show lifecycle bound to the
     * handle and activity so the ad is displayed when loading allows it.
     */
    private AdHandle showRewarded(Activity activity, AdRequest request, AdCallback callback) {
        GroMoreSdk.RewardedAd groMoreAd = new GroMoreSdk.RewardedAd();
        GroMoreAdHandleAdapter handle = GroMoreAdHandleAdapter.rewarded(groMoreAd, request.getAdKey());
        groMoreAd.load(
                activity,
                GroMoreAdRequests.codeId(request),
                GroMoreCallbackAdapter.toRewardListener(request, callback, GroMoreAutoShowLifecycle.reward(handle, activity))
        );
        return handle;
    }

    private AdHandle loadFullScreen(Activity activity, AdRequest request, AdCallback callback) {
        GroMoreSdk.FullScreenAd groMoreAd = new GroMoreSdk.FullScreenAd();
        GroMoreAdHandleAdapter handle = GroMoreAdHandleAdapter.fullScreen(groMoreAd, request.getAdKey());
        groMoreAd.load(
                activity,
                GroMoreAdRequests.codeId(request),
                GroMoreCallbackAdapter.toFullScreenListener(request, callback)
        );
        return handle;
    }

    /**
     * Asks the cache for a ready ad matching the requested code id and the configured slot id;
     * only on a miss does it create and load a fresh full-screen ad.
     */
    private AdHandle showFullScreen(Activity activity, AdRequest request, AdCallback callback) {
        if (activity == null) {
            throw new IllegalArgumentException("activity == null");
        }
        // 优先使用已预载的全屏广告，没有可用缓存时再实时加载。
        FullScreenAdController cachedController = fullScreenAdCache.takeReady(
                GroMoreAdRequests.codeId(request),
                configuredFullScreenSlotId()
        );
        if (cachedController != null) {
            return showCachedFullScreen(activity, request, callback, cachedController);
        }
        GroMoreSdk.FullScreenAd groMoreAd = new GroMoreSdk.FullScreenAd();
        GroMoreAdHandleAdapter handle = GroMoreAdHandleAdapter.fullScreen(groMoreAd, request.getAdKey());
        groMoreAd.load(
                activity,
                GroMoreAdRequests.codeId(request),
                fullScreenListener(request, callback, handle, activity)
        );
        return handle;
    }

    /**
     * Reuses a preloaded controller. The listener is attached first, then onLoaded and onCached
     * are replayed in a later main-loop turn, so the caller already holds the handle when they
     * arrive; destruction is rechecked between the two because onLoaded may lead to the handle
     * being destroyed.
     */
    private AdHandle showCachedFullScreen(
            Activity activity,
            AdRequest request,
            AdCallback callback,
            FullScreenAdController cachedController
    ) {
        GroMoreAdHandleAdapter handle = GroMoreAdHandleAdapter.fullScreen(cachedController, request.getAdKey());
        GroMoreFullScreenListener listener = fullScreenListener(request, callback, handle, activity);
        cachedController.setListener(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (handle.isDestroyed()) {
                return;
            }
            listener.onLoaded();
            if (handle.isDestroyed()) {
                return;
            }
            listener.onCached();
        });
        return handle;
    }

    /**
     * Forwards every event to the auto-show delegate. The first onShown also refills the cache
     * through preloadFullScreenCache; nextPreloadStarted belongs to this listener, so repeated
     * onShown calls trigger at most one preload per ad.
     */
    private GroMoreFullScreenListener fullScreenListener(
            AdRequest request,
            AdCallback callback,
            GroMoreAdHandleAdapter handle,
            Activity activity
    ) {
        GroMoreFullScreenListener delegate = GroMoreCallbackAdapter.toFullScreenListener(
                request,
                callback,
                GroMoreAutoShowLifecycle.fullScreen(handle, activity)
        );
        AtomicBoolean nextPreloadStarted = new AtomicBoolean(false);
        return new GroMoreFullScreenListener() {
            @Override
            public void onLoaded() {
                delegate.onLoaded();
            }

            @Override
            public void onCached() {
                delegate.onCached();
            }

            @Override
            public void onShown() {
                delegate.onShown();
                if (nextPreloadStarted.compareAndSet(false, true)) {
                    preloadFullScreenCache(activity);
                }
            }

            @Override
            public void onClicked() {
                delegate.onClicked();
            }

            @Override
            public void onClosed() {
                delegate.onClosed();
            }

            @Override
            public void onVideoComplete() {
                delegate.onVideoComplete();
            }

            @Override
            public void onSkippedVideo() {
                delegate.onSkippedVideo();
            }

            @Override
            public void onError(int code, String message) {
                delegate.onError(code, message);
            }

            @Override
            public void onStatusChanged(GroMoreAdEvent event) {
                delegate.onStatusChanged(event);
            }
        };
    }

    /**
     * Load-only banner path; bannerRequest builds the GroMore request from the public one.
     */
    private AdHandle loadBanner(Activity activity, AdRequest request, AdCallback callback) {
        GroMoreSdk.BannerAd groMoreAd = new GroMoreSdk.BannerAd();
        GroMoreAdHandleAdapter handle = GroMoreAdHandleAdapter.banner(groMoreAd, request.getAdKey());
        groMoreAd.load(
                activity,
                GroMoreAdRequests.bannerRequest(request),
                GroMoreCallbackAdapter.toBannerListener(request, callback)
        );
        return handle;
    }

    /**
     * Same banner load, with a container auto-show lifecycle that places the banner into the given
     * container.
     */
    private AdHandle showBanner(Activity activity, ViewGroup container, AdRequest request, AdCallback callback) {
        GroMoreSdk.BannerAd groMoreAd = new GroMoreSdk.BannerAd();
        GroMoreAdHandleAdapter handle = GroMoreAdHandleAdapter.banner(groMoreAd, request.getAdKey());
        groMoreAd.load(
                activity,
                GroMoreAdRequests.bannerRequest(request),
                GroMoreCallbackAdapter.toBannerListener(request, callback, GroMoreAutoShowLifecycle.container(handle, activity, container))
        );
        return handle;
    }

    /**
     * Load-only feed path using feedRequest to build the GroMore request.
     */
    private AdHandle loadFeed(Activity activity, AdRequest request, AdCallback callback) {
        GroMoreSdk.FeedAd groMoreAd = new GroMoreSdk.FeedAd();
        GroMoreAdHandleAdapter handle = GroMoreAdHandleAdapter.feed(groMoreAd, request.getAdKey());
        groMoreAd.load(
                activity,
                GroMoreAdRequests.feedRequest(request),
                GroMoreCallbackAdapter.toFeedListener(request, callback)
        );
        return handle;
    }

    /**
     * Feed load whose listener carries a container auto-show lifecycle tied to this handle,
     * activity and container.
     */
    private AdHandle showFeed(Activity activity, ViewGroup container, AdRequest request, AdCallback callback) {
        GroMoreSdk.FeedAd groMoreAd = new GroMoreSdk.FeedAd();
        GroMoreAdHandleAdapter handle = GroMoreAdHandleAdapter.feed(groMoreAd, request.getAdKey());
        groMoreAd.load(
                activity,
                GroMoreAdRequests.feedRequest(request),
                GroMoreCallbackAdapter.toFeedListener(request, callback, GroMoreAutoShowLifecycle.container(handle, activity, container))
        );
        return handle;
    }

    /**
     * Load-only draw path using drawRequest to build the GroMore request.
     */
    private AdHandle loadDraw(Activity activity, AdRequest request, AdCallback callback) {
        GroMoreSdk.DrawAd groMoreAd = new GroMoreSdk.DrawAd();
        GroMoreAdHandleAdapter handle = GroMoreAdHandleAdapter.draw(groMoreAd, request.getAdKey());
        groMoreAd.load(
                activity,
                GroMoreAdRequests.drawRequest(request),
                GroMoreCallbackAdapter.toDrawListener(request, callback)
        );
        return handle;
    }

    /**
     * Draw load whose listener carries a container auto-show lifecycle tied to this handle,
     * activity and container.
     */
    private AdHandle showDraw(Activity activity, ViewGroup container, AdRequest request, AdCallback callback) {
        GroMoreSdk.DrawAd groMoreAd = new GroMoreSdk.DrawAd();
        GroMoreAdHandleAdapter handle = GroMoreAdHandleAdapter.draw(groMoreAd, request.getAdKey());
        groMoreAd.load(
                activity,
                GroMoreAdRequests.drawRequest(request),
                GroMoreCallbackAdapter.toDrawListener(request, callback, GroMoreAutoShowLifecycle.container(handle, activity, container))
        );
        return handle;
    }

}
