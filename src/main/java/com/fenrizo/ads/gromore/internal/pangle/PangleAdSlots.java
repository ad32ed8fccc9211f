/*
 * Builds Pangle AdSlot requests for full-screen and splash ads, each with a muted mediation slot.
 * Splash sizing goes through SplashSizeTarget, so the same pair of size calls can be applied to an
 * AdSlot.Builder or to any other object with those setters.
 */
package com.fenrizo.ads.gromore.internal.pangle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

final class PangleAdSlots {
    /**
     * splash() adapts its AdSlot.Builder to this interface. Any other holder of the two setters
     * can reuse applySplashSizes the same way.
     */
    interface SplashSizeTarget {
        void setImageAcceptedSize(int width, int height);

        void setExpressViewAcceptedSize(int width, int height);
    }

    private PangleAdSlots() {}

    static AdSlot fullScreen(String slotId, TTAdLoadType adLoadType) {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .build());
        // A null, empty or all-whitespace slot id leaves the code id unset rather than sending a
        // blank one. In the same way, a null load type keeps the builder's default.
        if (slotId != null && !slotId.trim().isEmpty()) {
            builder.setCodeId(slotId);
        }
        if (adLoadType != null) {
            builder.setAdLoadType(adLoadType);
        }
        return builder.build();
    }

    static AdSlot splash(String codeId, int widthPx, int heightPx, int expressWidth, int expressHeight) {
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(codeId);
        applySplashSizes(new SplashSizeTarget() {
            @Override
            public void setImageAcceptedSize(int width, int height) {
                builder.setImageAcceptedSize(width, height);
            }

            @Override
            public void setExpressViewAcceptedSize(int width, int height) {
                builder.setExpressViewAcceptedSize(width, height);
            }
        }, widthPx, heightPx, expressWidth, expressHeight);
        return builder.setMediationAdSlot(new MediationAdSlot.Builder()
                .setMuted(true)
                .setExtraObject("show_adn_load_error_detail", true)
                .build())
                .build();
    }

    static void applySplashSizes(SplashSizeTarget target,
                                 int widthPx,
                                 int heightPx,
                                 int expressWidth,
                                 int expressHeight) {
        // The image size gets the pixel values and the express view size gets the separate express
        // values. Nothing is converted or checked here.
        target.setImageAcceptedSize(widthPx, heightPx);
        target.setExpressViewAcceptedSize(expressWidth, expressHeight);
    }
}
