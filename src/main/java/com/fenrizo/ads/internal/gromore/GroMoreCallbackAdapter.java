/*
 * Bridges each GroMore listener type to the public AdCallback through one shared Events object per
 * listener. Every factory builds a fresh Events from the request, callback and optional lifecycle,
 * then returns an anonymous listener whose methods only forward to it. Format-specific arguments
 * such as close types, actions and the compliance flag are dropped. When a lifecycle is present,
 * Events also drives it: the loaded or cached event triggers the show, and a close, skip or error
 * destroys the handle, after which every event is ignored. Splash listeners never get a lifecycle.
 */
package com.fenrizo.ads.internal.gromore;

import com.fenrizo.ads.AdCallback;
import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdRequest;
import com.fenrizo.ads.AdScene;
import com.fenrizo.ads.gromore.GroMoreBannerListener;
import com.fenrizo.ads.gromore.GroMoreDrawListener;
import com.fenrizo.ads.gromore.GroMoreFeedListener;
import com.fenrizo.ads.gromore.GroMoreFullScreenListener;
import com.fenrizo.ads.gromore.GroMoreRewardListener;
import com.fenrizo.ads.gromore.GroMoreSplashListener;

/**
 * Turns GroMore listener events into public AdCallback calls. With a lifecycle, the ad is also
 * shown when ready and released when it ends, and nothing is delivered after that.
 */
final class GroMoreCallbackAdapter {

    /**
     * Code reported by notConnectedError; it goes into the AdError together with the request's
     * scene type and code id.
     */
    private static final int NOT_CONNECTED_CODE = -9001;
    /**
     * Code reported by Events.autoShow when a show is refused for a reason that no other path has
     * reported.
     */
    private static final int SHOW_FAILED_CODE = -1;

    private GroMoreCallbackAdapter() {
    }

    /**
     * A null callback means the error is dropped here without any other effect.
     */
    static void notifyError(AdCallback callback, AdError error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * A null request yields an error with a null type and code id, just as toAdError does for a
     * null scene.
     */
    static AdError notConnectedError(AdRequest request) {
        return toAdError(NOT_CONNECTED_CODE, "Ad type is not connected.", request == null ? null : request.getScene());
    }

    /**
     * Copies the type and code id from the scene. A null scene leaves both null, so errors from
     * requests without a scene still reach the callback.
     */
    static AdError toAdError(int code, String message, AdScene scene) {
        return new AdError(code, message, scene == null ? null : scene.getType(), scene == null ? null : scene.getCodeId());
    }

    static GroMoreSplashListener toSplashListener(AdRequest request, AdCallback callback) {
        // Splash passes no lifecycle, so its events are never muted and the ad is never shown or
        // destroyed from here.
        final Events events = new Events(request, callback, null);
        return new GroMoreSplashListener() {
            @Override
            public void onLoaded() {
                events.loaded();
            }

            @Override
            public void onRendered() {
                // Splash rendering reports no size, so onRendered always receives zero width and
                // height.
                events.rendered(0f, 0f);
            }

            @Override
            public void onShown() {
                events.shown();
            }

            @Override
            public void onClicked() {
                events.clicked();
            }

            @Override
            public void onClosed(int closeType) {
                // The close type is dropped; every close is forwarded the same way.
                events.closed();
            }

            @Override
            public void onError(int code, String message) {
                events.error(code, message);
            }
        };
    }

    static GroMoreRewardListener toRewardListener(AdRequest request, AdCallback callback) {
        // Without a lifecycle, events are only forwarded: nothing is shown, destroyed or muted.
        return toRewardListener(request, callback, null);
    }

    static GroMoreRewardListener toRewardListener(AdRequest request, AdCallback callback,
            GroMoreAutoShowLifecycle lifecycle) {
        final Events events = new Events(request, callback, lifecycle);
        return new GroMoreRewardListener() {
            @Override
            public void onLoaded() {
                events.loaded();
            }

            @Override
            public void onCached() {
                // Cached delivers no AdCallback event of its own; it only triggers the automatic
                // show of lifecycles that show when cached.
                events.cached();
            }

            @Override
            public void onShown() {
                events.shown();
            }

            @Override
            public void onClicked() {
                events.clicked();
            }

            @Override
            public void onClosed() {
                events.closed();
            }

            @Override
            public void onSkippedVideo() {
                // A skip reports onSkipped and ends the ad just as a close does, so a later close
                // from the SDK for the same ad is muted.
                events.skipped();
            }

            @Override
            public void onRewardVerify(boolean rewardValid, int rewardAmount, String rewardName) {
                events.rewardVerify(rewardValid, rewardAmount, rewardName);
            }

            @Override
            public void onError(int code, String message) {
                events.error(code, message);
            }
        };
    }

    static GroMoreFullScreenListener toFullScreenListener(AdRequest request, AdCallback callback) {
        return toFullScreenListener(request, callback, null);
    }

    static GroMoreFullScreenListener toFullScreenListener(AdRequest request, AdCallback callback,
            GroMoreAutoShowLifecycle lifecycle) {
        final Events events = new Events(request, callback, lifecycle);
        return new GroMoreFullScreenListener() {
            @Override
            public void onLoaded() {
                events.loaded();
            }

            @Override
            public void onCached() {
                events.cached();
            }

            @Override
            public void onShown() {
                events.shown();
            }

            @Override
            public void onClicked() {
                events.clicked();
            }

            @Override
            public void onClosed() {
                events.closed();
            }

            @Override
            public void onSkippedVideo() {
                events.skipped();
            }

            @Override
            public void onError(int code, String message) {
                events.error(code, message);
            }
        };
    }

    static GroMoreBannerListener toBannerListener(AdRequest request, AdCallback callback) {
        return toBannerListener(request, callback, null);
    }

    static GroMoreBannerListener toBannerListener(AdRequest request, AdCallback callback,
            GroMoreAutoShowLifecycle lifecycle) {
        // Banner, feed and draw listeners have no cached event. A lifecycle attached here is
        // therefore shown only if it came from container(), the one kind that shows on loaded.
        final Events events = new Events(request, callback, lifecycle);
        return new GroMoreBannerListener() {
            @Override
            public void onLoaded() {
                events.loaded();
            }

            @Override
            public void onRendered(float width, float height) {
                events.rendered(width, height);
            }

            @Override
            public void onShown() {
                events.shown();
            }

            @Override
            public void onClicked() {
                events.clicked();
            }

            @Override
            public void onClosed(String message) {
                events.closed();
            }

            @Override
            public void onError(int code, String message) {
                events.error(code, message);
            }
        };
    }

    static GroMoreFeedListener toFeedListener(AdRequest request, AdCallback callback) {
        return toFeedListener(request, callback, null);
    }

    static GroMoreFeedListener toFeedListener(AdRequest request, AdCallback callback,
            GroMoreAutoShowLifecycle lifecycle) {
        final Events events = new Events(request, callback, lifecycle);
        return new GroMoreFeedListener() {
            @Override
            public void onLoaded() {
                events.loaded();
            }

            @Override
            public void onRendered(float width, float height, boolean complianceAvailable) {
                // The compliance flag is not passed on; callers see only the size.
                events.rendered(width, height);
            }

            @Override
            public void onShown() {
                events.shown();
            }

            @Override
            public void onClicked() {
                events.clicked();
            }

            @Override
            public void onClosed(String action) {
                events.closed();
            }

            @Override
            public void onError(int code, String message) {
                events.error(code, message);
            }
        };
    }

    static GroMoreDrawListener toDrawListener(AdRequest request, AdCallback callback) {
        return toDrawListener(request, callback, null);
    }

    static GroMoreDrawListener toDrawListener(AdRequest request, AdCallback callback,
            GroMoreAutoShowLifecycle lifecycle) {
        final Events events = new Events(request, callback, lifecycle);
        return new GroMoreDrawListener() {
            @Override
            public void onLoaded() {
                events.loaded();
            }

            @Override
            public void onRendered(float width, float height) {
                events.rendered(width, height);
            }

            @Override
            public void onShown() {
                events.shown();
            }

            @Override
            public void onClicked() {
                events.clicked();
            }

            @Override
            public void onClosed(String action) {
                events.closed();
            }

            @Override
            public void onError(int code, String message) {
                events.error(code, message);
            }
        };
    }

    /**
     * The mapping shared by every format. callback and lifecycle may be null.
     */
    private static final class Events {

        private final AdRequest request;
        private final AdCallback callback;
        /**
         * Null for plain forwarding; otherwise it is the source of muting and the target of show
         * and finish.
         */
        private final GroMoreAutoShowLifecycle lifecycle;

        Events(AdRequest request, AdCallback callback, GroMoreAutoShowLifecycle lifecycle) {
            this.request = request;
            this.callback = callback;
            this.lifecycle = lifecycle;
        }

        /**
         * Notifies onLoaded before trying the show, so a caller hears loaded before any shown or
         * show error. For a reward or full-screen lifecycle, autoShow returns at once here because
         * it waits for cached.
         */
        void loaded() {
            if (muted()) {
                return;
            }
            if (callback != null) {
                callback.onLoaded();
            }
            autoShow(false);
        }

        void cached() {
            // Only the lifecycle reacts to cached; callers of AdCallback get no event for it.
            if (!muted()) {
                autoShow(true);
            }
        }

        void rendered(float width, float height) {
            if (!muted() && callback != null) {
                callback.onRendered(width, height);
            }
        }

        void shown() {
            if (!muted() && callback != null) {
                callback.onShown();
            }
        }

        void clicked() {
            if (!muted() && callback != null) {
                callback.onClicked();
            }
        }

        /**
         * onRewardVerify is always reported, whether the reward is valid or not; onReward follows
         * only for a valid one. For example, valid=true with amount 10 gives onRewardVerify(true,
         * 10, name) then onReward, while valid=false gives only the first call.
         */
        void rewardVerify(boolean valid, int amount, String rewardName) {
            if (muted() || callback == null) {
                return;
            }
            callback.onRewardVerify(valid, amount, rewardName);
            if (valid) {
                callback.onReward();
            }
        }

        /**
         * The callback hears onClosed before end destroys the handle through finish. isFinished
         * then reports that destroyed state, which mutes the rest of this ad's events.
         */
        void closed() {
            if (muted()) {
                return;
            }
            if (callback != null) {
                callback.onClosed();
            }
            end();
        }

        void skipped() {
            if (muted()) {
                return;
            }
            if (callback != null) {
                callback.onSkipped();
            }
            end();
        }

        /**
         * Maps the SDK code and message to an AdError carrying the request's scene, reports it,
         * then ends the lifecycle. For example, onError(500, "timeout") on a request whose scene
         * has code id slot-1 yields AdError(500, "timeout", that scene's type, slot-1).
         */
        void error(int code, String message) {
            if (muted()) {
                return;
            }
            notifyError(callback, toAdError(code, message, request == null ? null : request.getScene()));
            end();
        }

        /**
         * A show refused by the display gate or the SDK has already reported its error and ended;
         * any other refusal (activity gone) is reported here, so the caller always hears an end.
         */
        private void autoShow(boolean cachedEvent) {
            // Returns for plain forwarding and for an event that does not match the lifecycle:
            // reward and full-screen lifecycles act on cached only, and container lifecycles act
            // on loaded only.
            if (lifecycle == null || lifecycle.showsWhenCached() != cachedEvent) {
                return;
            }
            // Because error itself calls end, a refused show reported here also destroys the
            // handle. A second loaded or cached event is then muted rather than retried.
            if (!lifecycle.show() && !lifecycle.isFinished()) {
                error(SHOW_FAILED_CODE, "Ad could not be shown.");
            }
        }

        private boolean muted() {
            // Without a lifecycle nothing is ever muted, so forwarding-only listeners pass every
            // event through.
            return lifecycle != null && lifecycle.isFinished();
        }

        /**
         * Does nothing for forwarding-only listeners.
         */
        private void end() {
            if (lifecycle != null) {
                lifecycle.finish();
            }
        }
    }
}
