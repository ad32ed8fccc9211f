/*
 * Receiver contract for ad show and close events. adType and codeId can arrive null, as
 * AdEventCallbacks passes them when the request has no scene.
 */
package com.fenrizo.ads.internal;

import android.app.Activity;

import com.fenrizo.ads.AdType;

/**
 * Receives show and close events from both ad paths (AdManager and the GroMore entry points).
 */
public interface AdEventSink {

    /**
     * realtimeRevenuePlatform is true for splash, reward and full-screen ads, the formats the
     * realtime revenue report covers.
     */
    void onAdShown(Activity activity, AdType adType, String codeId, boolean realtimeRevenuePlatform);

    void onAdClosed(Activity activity);
}
