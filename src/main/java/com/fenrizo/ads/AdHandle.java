/*
 * Handle to one loaded ad: show displays it in an activity, optionally inside a container, and
 * destroy releases it.
 */
package com.fenrizo.ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 广告句柄，由 {@link AdManager} 的 load/show 返回，用于展示或释放广告。
 */
public interface AdHandle {

    boolean show(Activity activity);

    boolean show(Activity activity, ViewGroup container);

    void destroy();

    boolean isDestroyed();
}
