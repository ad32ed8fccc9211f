package com.fenrizo.ads.gromore;

/**
 * Host hook (GroMoreSdkConfig.Builder.setAdReporter) told of every ad show together with the
 * eCPM data the SDK gives for it.
 */
public interface GroMoreAdReporter {
    /**
     * @param slotId  the GroMore code id the ad was loaded for
     * @param sdkName the network that served the show, as the SDK reports it; may be null
     * @param ecpm    the SDK's show eCPM string, unchanged; may be null
     */
    void onAdShow(GroMoreAdType adType, String slotId, String sdkName, String ecpm);
}
