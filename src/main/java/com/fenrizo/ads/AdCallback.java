/*
 * Receives one ad's lifecycle events, from load through render, show, click, skip, close and
 * reward, or an error; each hook is empty, so subclasses override only what they use.
 */
package com.fenrizo.ads;

/**
 * 广告回调。Every method is a no-op, so callers override only the events they need.
 */
public abstract class AdCallback {

    public void onLoaded() {
    }

    /**
     * Splash ads report 0 x 0, because their view fills the container.
     */
    public void onRendered(float width, float height) {
    }

    public void onShown() {
    }

    public void onClicked() {
    }

    public void onClosed() {
    }

    public void onSkipped() {
    }

    public void onReward() {
    }

    public void onRewardVerify(boolean valid, int amount, String rewardName) {
    }

    public void onError(AdError error) {
    }
}
