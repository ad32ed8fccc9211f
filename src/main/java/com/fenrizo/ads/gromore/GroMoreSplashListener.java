/*
 * A class rather than an interface, so adding a method here does not break existing subclasses.
 */
package com.fenrizo.ads.gromore;

/**
 * Splash ad callbacks. Every method is a no-op; override the ones you need.
 */
public class GroMoreSplashListener {
    public void onLoaded() {
    }

    public void onRendered() {
    }

    public void onShown() {
    }

    public void onClicked() {
    }

    public void onClosed(int closeType) {
    }

    public void onError(int code, String message) {
    }

    public void onStatusChanged(GroMoreAdEvent event) {
    }
}
