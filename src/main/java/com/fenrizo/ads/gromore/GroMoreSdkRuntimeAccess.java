/*
 * Gives callers one entry point to the ad runtime's flags, identifiers and config. Most methods
 * pass straight through to the shared GroMoreRuntimeState, and updateAutoOaid passes through to
 * OaidCoordinator. Only the ads-enabled decisions and the host Android id are worked out here.
 * isReady adds the SDK's current readiness to the state's own view, and isAdsEnabled calls
 * ensureInitialized before it reads the flag.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;

import com.fenrizo.ads.gromore.internal.pangle.PangleSdkInitializer;

final class GroMoreSdkRuntimeAccess {
    private final GroMoreRuntimeState state;
    private final OaidCoordinator oaidCoordinator;

    GroMoreSdkRuntimeAccess(GroMoreRuntimeState state, OaidCoordinator oaidCoordinator) {
        this.state = state;
        this.oaidCoordinator = oaidCoordinator;
    }

    void setRealtimeRevenueOaid(String oaid) {
        state.setRealtimeRevenueOaid(oaid);
    }

    void setRealtimeRevenueDeviceId(String deviceId) {
        state.setRealtimeRevenueDeviceId(deviceId);
    }

    void setRealtimeRevenueUserId(String userId) {
        state.setRealtimeRevenueUserId(userId);
    }

    String updateAutoOaid(Context context, GroMoreSdkConfig config, String autoOaid) {
        return oaidCoordinator.updateAutoOaid(context, config, autoOaid);
    }

    /**
     * Both sides must allow ads. A null remote value counts as off, because
     * Boolean.TRUE.equals(null) is false. For example, with no override, a config that enables ads
     * and a null remote value, the result is false.
     */
    boolean resolveAdsEnabled(GroMoreSdkConfig config, Boolean localAdsEnabledOverride, Boolean remoteAdsEnabled) {
        return resolveLocalAdsEnabled(config, localAdsEnabledOverride) && Boolean.TRUE.equals(remoteAdsEnabled);
    }

    boolean resolveLocalAdsEnabled(GroMoreSdkConfig config, Boolean localAdsEnabledOverride) {
        // An explicit override wins over the config either way, even false against a
        // config that enables ads. With both null the result is false.
        if (localAdsEnabledOverride != null) {
            return localAdsEnabledOverride;
        }
        return config != null && config.isAdsEnabled();
    }

    boolean isLocalAdsConfigEnabled() {
        return state.isLocalAdsConfigEnabled();
    }

    String resolveRealtimeRevenueOaid(GroMoreSdkConfig config) {
        return state.resolveRealtimeRevenueOaid(config);
    }

    String resolveRealtimeRevenueDeviceId(GroMoreSdkConfig config) {
        return state.resolveRealtimeRevenueDeviceId(config);
    }

    String resolveRealtimeRevenueUserId(GroMoreSdkConfig config) {
        return state.resolveRealtimeRevenueUserId(config);
    }

    String resolveHostOaid(GroMoreSdkConfig config) {
        return state.resolveHostOaid(config);
    }

    /**
     * Unlike the other resolve methods, this one reads only the config and never consults state. A
     * null config gives null, and trimToNull reduces the config's Android id as that helper
     * defines.
     */
    String resolveHostAndroidId(GroMoreSdkConfig config) {
        return config == null ? null : ReportPayloadSanitizer.trimToNull(config.getAndroidId());
    }

    /**
     * Writes the auto OAID straight into state, bypassing updateAutoOaid and the OaidCoordinator.
     */
    void setAutoOaidForTesting(String autoOaid) {
        state.setAutoOaidForTesting(autoOaid);
    }

    boolean isInitialized() {
        return state.isInitialized();
    }

    boolean isStartInProgress() {
        return state.isStartInProgress();
    }

    /**
     * Passes the SDK's live readiness flag, so state combines it with its own started status.
     */
    boolean isReady() {
        return state.isReady(PangleSdkInitializer.isSdkReady());
    }

    /**
     * This is the one query here that calls ensureInitialized first. Any failure that call raises
     * for an uninitialized runtime reaches the caller instead of a plain flag read.
     */
    boolean isAdsEnabled() {
        state.ensureInitialized();
        return state.isAdsEnabled();
    }

    boolean isAdConfigReady() {
        return state.isAdConfigReady();
    }

    String getAdMode() {
        return state.getAdMode();
    }

    boolean isAdKeyEnabled(String adKey) {
        return state.isAdKeyEnabled(adKey);
    }

    boolean hasEnabledAdKeyPrefix(String prefix) {
        return state.hasEnabledAdKeyPrefix(prefix);
    }

    boolean isAdSwitchRefreshDue(long nowMillis) {
        return state.isAdSwitchRefreshDue(nowMillis);
    }

    long getAdSwitchRefreshDelayMillis(long nowMillis, long refreshIntervalMillis) {
        return state.getAdSwitchRefreshDelayMillis(nowMillis, refreshIntervalMillis);
    }

    GroMoreSdkConfig getConfig() {
        return state.getConfig();
    }

    GroMoreSdkConfig getConfigOrNull() {
        return state.getConfigOrNull();
    }

    Context getApplicationContextOrNull() {
        return state.getApplicationContextOrNull();
    }
}
