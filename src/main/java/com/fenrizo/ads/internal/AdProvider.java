/*
 * Contract for an ad back end: load or show, each with or without a container, returning an
 * AdHandle and reporting through an AdCallback; both lifecycle hooks default to no-ops, so
 * implementations override only what they need.
 */
package com.fenrizo.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.fenrizo.ads.AdCallback;
import com.fenrizo.ads.AdHandle;
import com.fenrizo.ads.AdRequest;

/**
 * Loads and shows ads for the SDK.
 */
public interface AdProvider {
    AdHandle load(Activity activity, AdRequest request, AdCallback callback);

    AdHandle load(Activity activity, ViewGroup container, AdRequest request, AdCallback callback);

    AdHandle show(Activity activity, AdRequest request, AdCallback callback);

    AdHandle show(Activity activity, ViewGroup container, AdRequest request, AdCallback callback);

    default void onSdkInitialized(Context context) {
    }

    default void clearPreloadedAds() {
    }
}
