/*
 * Hands the configured full-screen slot to the mediation SDK's preload, at most once per slot id
 * per process. preload returns early when preloading is disabled or the trimmed slot id is empty.
 * A static set, guarded by the class lock, records every id handed over. Its add call is also the
 * duplicate check, so a repeat call with the same id never reaches the SDK.
 */
package com.fenrizo.ads.gromore.internal.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.fenrizo.ads.gromore.GroMoreSdkConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hands the configured full-screen slot to the SDK's own preload. The SDK keeps preloading a slot
 * once asked, so each slot is handed over once per process.
 */
public final class PangleFullScreenPreloader {
    /**
     * Only grows. The id is recorded before the SDK call, so if that call throws, the slot still
     * counts as handed over and later calls skip it.
     */
    private static final Set<String> PRELOADED_SLOT_IDS = new HashSet<>();

    private PangleFullScreenPreloader() {}

    public static synchronized void preload(Activity activity, GroMoreSdkConfig config) {
        if (!config.isFullScreenPreloadEnabled()) {
            return;
        }
        String slotId = PangleAdEnvironment.trimToNull(config.getSlotConfig().getFullScreenCodeId());
        if (slotId == null || !PRELOADED_SLOT_IDS.add(slotId)) {
            return;
        }
        // One request: a full-screen video slot built for PRELOAD, with that same slot id as its
        // only code id.
        List<IMediationPreloadRequestInfo> requests = Collections.singletonList(new MediationPreloadRequestInfo(
                AdSlot.TYPE_FULL_SCREEN_VIDEO,
                PangleAdSlots.fullScreen(slotId, TTAdLoadType.PRELOAD),
                Collections.singletonList(slotId)
        ));
        // The config builder already keeps both values in the ranges the SDK accepts.
        TTAdSdk.getMediationManager().preload(
                activity,
                requests,
                config.getFullScreenPreloadConcurrent(),
                config.getFullScreenPreloadIntervalSeconds()
        );
    }
}
