/*
 * Draw ad callback base: onRendered receives the rendered width and height, onClosed receives an
 * action string, and onStatusChanged receives each step as a GroMoreAdEvent.
 */
package com.fenrizo.ads.gromore;

/**
 * Draw (immersive video) ad callbacks. Every method is a no-op; override the ones you need.
 */
public class GroMoreDrawListener {
    public void onLoaded() {
    }

    public void onRendered(float width, float height) {
    }

    public void onShown() {
    }

    public void onClicked() {
    }

    public void onClosed(String action) {
    }

    public void onError(int code, String message) {
    }

    public void onStatusChanged(GroMoreAdEvent event) {
    }
}
