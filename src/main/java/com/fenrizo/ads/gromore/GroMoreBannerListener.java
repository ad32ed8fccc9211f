/*
 * Banner callback base: onRendered receives the rendered width and height, onClosed receives a
 * message, and onStatusChanged receives every step as a GroMoreAdEvent.
 */
package com.fenrizo.ads.gromore;

/**
 * Banner ad callbacks. Every method is a no-op; override the ones you need.
 */
public class GroMoreBannerListener {
    public void onLoaded() {
    }

    public void onRendered(float width, float height) {
    }

    public void onShown() {
    }

    public void onClicked() {
    }

    public void onClosed(String message) {
    }

    public void onError(int code, String message) {
    }

    public void onStatusChanged(GroMoreAdEvent event) {
    }
}
