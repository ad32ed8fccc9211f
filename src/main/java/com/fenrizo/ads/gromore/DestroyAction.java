/*
 * Callback a ManagedAdHandle runs to release the ad it owns.
 */
package com.fenrizo.ads.gromore;

/**
 * Frees the ad owned by a ManagedAdHandle.
 */
interface DestroyAction {
    void destroy();
}
