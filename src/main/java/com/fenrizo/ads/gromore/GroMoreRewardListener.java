/*
 * Rewarded ad callback base: on top of the full-screen set it adds onRewardVerify with validity,
 * amount and name, and onStatusChanged receives each step as an event. RewardFlowListener extends
 * it to wrap the caller's listener.
 */
package com.fenrizo.ads.gromore;

/**
 * Rewarded ad callbacks. Every method is a no-op; override the ones you need.
 */
public class GroMoreRewardListener {
    public void onLoaded() {
    }

    public void onCached() {
    }

    public void onShown() {
    }

    public void onClicked() {
    }

    public void onClosed() {
    }

    public void onVideoComplete() {
    }

    public void onSkippedVideo() {
    }

    public void onRewardVerify(boolean rewardValid, int rewardAmount, String rewardName) {
    }

    public void onError(int code, String message) {
    }

    public void onStatusChanged(GroMoreAdEvent event) {
    }
}
