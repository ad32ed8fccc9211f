/*
 * Told once whether an activation report or batch succeeded.
 */
package com.fenrizo.ads.gromore;

/** Result of an activation report, called on the main thread. */
public interface GroMoreActivationListener {
    void onSuccess();

    void onFailure(int code, String message);
}
