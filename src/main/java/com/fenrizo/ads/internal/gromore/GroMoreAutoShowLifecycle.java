/*
 * Holds one ad handle together with what an automatic show needs: the activity, and for container
 * ads the view group. The three factories fix the display route: reward and full-screen use the
 * activity-only show, and container uses the container show. GroMoreCallbackAdapter's Events asks
 * showsWhenCached which event triggers the show, calls show on that event, reads isFinished to
 * mute later events, and calls finish on close, skip or error.
 */
package com.fenrizo.ads.internal.gromore;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The show-and-release steps of AdManager.show: the ad is shown as soon as it can be, and its
 * handle is destroyed when it ends.
 */
final class GroMoreAutoShowLifecycle {

    private final GroMoreAdHandleAdapter handle;
    private final Activity activity;
    private final ViewGroup container;
    /**
     * True routes show to handle.show(activity); false routes it to handle.show(activity,
     * container) with the stored view group.
     */
    private final boolean showsWhenCached;

    private GroMoreAutoShowLifecycle(GroMoreAdHandleAdapter handle, Activity activity, ViewGroup container,
            boolean showsWhenCached) {
        this.handle = handle;
        this.activity = activity;
        this.container = container;
        this.showsWhenCached = showsWhenCached;
    }

    static GroMoreAutoShowLifecycle reward(GroMoreAdHandleAdapter handle, Activity activity) {
        return new GroMoreAutoShowLifecycle(handle, activity, null, true);
    }

    static GroMoreAutoShowLifecycle fullScreen(GroMoreAdHandleAdapter handle, Activity activity) {
        return new GroMoreAutoShowLifecycle(handle, activity, null, true);
    }

    static GroMoreAutoShowLifecycle container(GroMoreAdHandleAdapter handle, Activity activity,
            ViewGroup container) {
        return new GroMoreAutoShowLifecycle(handle, activity, container, false);
    }

    /**
     * Reward and full-screen ads are shown once cached; container ads once loaded.
     */
    boolean showsWhenCached() {
        return showsWhenCached;
    }

    /**
     * After the end, or a destroy by the caller, the ad's events are no longer delivered.
     */
    boolean isFinished() {
        return handle.isDestroyed();
    }

    /**
     * The checks short-circuit in order. The handle is never asked to show once it is destroyed,
     * or when the activity is null, finishing or destroyed; each of those cases returns false
     * without touching the handle.
     */
    boolean show() {
        return !handle.isDestroyed()
                && activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed()
                && (showsWhenCached ? handle.show(activity) : handle.show(activity, container));
    }

    void finish() {
        handle.destroy();
    }
}
