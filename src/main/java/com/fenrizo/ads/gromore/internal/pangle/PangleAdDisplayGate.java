/*
 * Turns an ad type and slot id into an AdScene, then asks AdDisplayPolicy whether that scene may
 * be shown for the given key; a non-null AdError means no.
 */
package com.fenrizo.ads.gromore.internal.pangle;

import com.fenrizo.ads.AdDisplayPolicy;
import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdScene;
import com.fenrizo.ads.AdType;

final class PangleAdDisplayGate {
    private PangleAdDisplayGate() {}

    static AdError evaluate(AdType type, String slotId, String adKey) {
        return AdDisplayPolicy.evaluate(scene(type, slotId), adKey);
    }

    private static AdScene scene(AdType type, String slotId) {
        // A null or unmapped type gives a null scene, which is passed to AdDisplayPolicy
        // unchanged, so that class decides how it is handled.
        if (type == null) {
            return null;
        }
        switch (type) {
            case SPLASH:
                return AdScene.splash(slotId);
            case REWARDED:
                return AdScene.reward(slotId);
            case FULL_SCREEN:
                return AdScene.fullScreen(slotId);
            case BANNER:
                return AdScene.banner(slotId);
            case FEED:
                return AdScene.feed(slotId);
            case DRAW:
                return AdScene.draw(slotId);
            default:
                return null;
        }
    }
}
