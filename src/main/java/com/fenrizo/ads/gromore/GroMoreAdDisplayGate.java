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
     * @param placement placement 标识。
     * @param slotId    slotId。
     * @return 非 null 表示不允许展示。
     */
    static AdError evaluate(AdType adType, String placement, String slotId) {
        return AdDisplayPolicy.evaluate(scene(adType, placement), slotId);
    }

    private static AdScene scene(AdType adType, String placement) {
        if (adType == null) {
            return null;
        }
        if (adType == AdType.SPLASH) {
            return AdScene.splash(placement);
        }
        if (adType == AdType.REWARDED) {
            return AdScene.reward(placement);
        }
        if (adType == AdType.FULL_SCREEN) {
            return AdScene.fullScreen(placement);
        }
        if (adType == AdType.BANNER) {
            return AdScene.banner(placement);
        }
        if (adType == AdType.FEED) {
            return AdScene.feed(placement);
        }
        if (adType == AdType.DRAW) {
            return AdScene.draw(placement);
        }
        return null;
    }
}
