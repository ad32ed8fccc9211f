package com.fenrizo.ads.internal.gromore;

import android.app.Activity;
import android.content.Context;

import com.fenrizo.ads.gromore.GroMoreFullScreenListener;

interface FullScreenAdController {
    void load(Context context, String slotId, GroMoreFullScreenListener listener);
    void setListener(GroMoreFullScreenListener listener);
    boolean show(Activity activity);
    /**
     * Ignores the ad key and uses show(activity) unless an implementation overrides this.
     */
    default boolean show(Activity activity, String adKey) { return show(activity); }
    void destroy();
}
