/*
 * Callback interface through which an ad switch request reports either its decision or an error
 * code and message.
 */
package com.fenrizo.ads.gromore;

/**
 * Outcome of an ad switch request. One request may report onFailure and then onResolved with the
 * fallback decision.
 */
public interface GroMoreAdSwitchListener {
    void onResolved(GroMoreAdSwitchResult result);

    void onFailure(int code, String message);
}
