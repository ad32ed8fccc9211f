/*
 * Decorates a caller's AdCallback. Every event goes to the caller when there is one, and shows,
 * closes and skips also go to the sink. The scene's type and code id are read once, when wrap
 * runs, and both are null when the request or its scene is null.
 */
package com.fenrizo.ads.internal;

import android.app.Activity;

import com.fenrizo.ads.AdCallback;
import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdRequest;
import com.fenrizo.ads.AdScene;
import com.fenrizo.ads.AdType;

/**
 * Event path of AdManager: forwards every callback and reports shows and closes to the sink.
 */
public final class AdEventCallbacks {

    private AdEventCallbacks() {
    }

    /**
     * callback may be null; the sink is still told.
     */
    public static AdCallback wrap(final Activity activity, AdRequest request, final AdCallback callback,
            final AdEventSink sink) {
        AdScene scene = request == null ? null : request.getScene();
        final AdType type = scene == null ? null : scene.getType();
        final String codeId = scene == null ? null : scene.getCodeId();
        return new AdCallback() {
            @Override
            public void onLoaded() {
                if (callback != null) {
                    callback.onLoaded();
                }
            }

            @Override
            public void onRendered(float width, float height) {
                if (callback != null) {
                    callback.onRendered(width, height);
                }
            }

            // The caller hears first. The flag is true only for splash, rewarded and full-screen,
            // so a banner scene, or a null type, passes false.
            @Override
            public void onShown() {
                if (callback != null) {
                    callback.onShown();
                }
                // Same flag the GroMore entry points pass for these formats.
                sink.onAdShown(activity, type, codeId,
                        type == AdType.SPLASH || type == AdType.REWARDED || type == AdType.FULL_SCREEN);
            }

            @Override
            public void onClicked() {
                if (callback != null) {
                    callback.onClicked();
                }
            }

            @Override
            public void onClosed() {
                if (callback != null) {
                    callback.onClosed();
                }
                // The sink is told even when there is no caller callback.
                sink.onAdClosed(activity);
            }

            @Override
            public void onSkipped() {
                if (callback != null) {
                    callback.onSkipped();
                }
                // A skip counts as a close for the sink, so it advances the feedback counter in
                // the same way.
                sink.onAdClosed(activity);
            }

            @Override
            public void onReward() {
                if (callback != null) {
                    callback.onReward();
                }
            }

            @Override
            public void onRewardVerify(boolean valid, int amount, String rewardName) {
                if (callback != null) {
                    callback.onRewardVerify(valid, amount, rewardName);
                }
            }

            @Override
            public void onError(AdError error) {
                // Errors never reach the sink, so a failed ad does not count as closed.
                if (callback != null) {
                    callback.onError(error);
                }
            }
        };
    }
}
