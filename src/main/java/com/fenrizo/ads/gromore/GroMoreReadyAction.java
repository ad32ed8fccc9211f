package com.fenrizo.ads.gromore;

/**
 * Package-internal twin of GroMoreSdk.ReadyCallback. A separate type keeps the internal
 * runWhenSdkReady overload apart from the public one.
 */
interface GroMoreReadyAction extends GroMoreSdk.ReadyCallback {
}
