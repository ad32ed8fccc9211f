/*
 * Full-screen ad callback base: unlike banner or feed it has onCached and video callbacks, its
 * onClosed takes no argument, and onStatusChanged receives each step as an event.
 */
package com.fenrizo.ads.gromore;

/**
 * Full-screen ad callbacks. Every method is a no-op; override the ones you need.
 */
public class GroMoreFullScreenListener {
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

    public void onError(int code, String message) {
    }

    public void onStatusChanged(GroMoreAdEvent event) {
    }
}
