/*
 * Decides before display whether an ad may be shown by mapping the ad type and slotId to an
 * AdScene, then passing it with the adKey to AdDisplayPolicy.evaluate.
 */
package com.fenrizo.ads.gromore;

import com.fenrizo.ads.AdDisplayPolicy;
import com.fenrizo.ads.AdError;
import com.fenrizo.ads.AdScene;
import com.fenrizo.ads.AdType;

final class GroMoreAdDisplayGate {

    private GroMoreAdDisplayGate() {
    }

    /**
     * 执行展示前统一检查。
     *
     * @param adType    广告类型。
     * @param slotId    slotId。
     * @param adKey     adKey。
     * @return 非 null 表示不允许展示。
     */
    static AdError evaluate(AdType adType, String slotId, String adKey) {
        return AdDisplayPolicy.evaluate(scene(adType, slotId), adKey);
    }

    /**
     * Returns null for a null type or any type not listed here. evaluate then passes that null
     * scene on to AdDisplayPolicy as is.
     */
    private static AdScene scene(AdType adType, String slotId) {
        if (adType == null) {
            return null;
        }
        if (adType == AdType.SPLASH) {
            return AdScene.splash(slotId);
        }
        if (adType == AdType.REWARDED) {
            return AdScene.reward(slotId);
        }
        if (adType == AdType.FULL_SCREEN) {
            return AdScene.fullScreen(slotId);
        }
        if (adType == AdType.BANNER) {
            return AdScene.banner(slotId);
        }
        if (adType == AdType.FEED) {
            return AdScene.feed(slotId);
        }
        if (adType == AdType.DRAW) {
            return AdScene.draw(slotId);
        }
        return null;
    }
}
