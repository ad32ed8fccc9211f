/*
 * Callback that receives either success or a failure code and message from SDK start.
 */
package com.fenrizo.ads.gromore;

/**
 * Result of GroMoreSdk.start / initialize.
 */
public interface GroMoreInitListener {
    void onSuccess();

    void onFailure(int code, String message);
}
