/*
 * Keeps the lock-guarded runtime state that decides when the ad SDK is initialized and how start
 * requests are answered. preInitialize stores the context, config and policy and, on its first
 * call only, marks an ad-switch auto-sync as started and pending. setAdsEnabled,
 * applyAdSwitchResult, setAdSwitchPending and markAdSwitchReadyAndMaybeInit each re-check whether
 * initialization is now allowed and run the supplied SdkInitializer at most once per instance.
 * prepareStart returns the StartAction the caller must perform and queues listeners, and
 * finishStart hands the queued listeners back. Every non-private method is synchronized, and the
 * private ...Locked helpers assume the monitor is already held.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;

import com.fenrizo.ads.internal.AdEventSink;
import com.fenrizo.ads.internal.AdEventSinks;

import java.util.ArrayList;
import java.util.List;

final class GroMoreRuntimeState {
    private GroMoreSdkConfig config;
    private Context applicationContext;
    /**
     * Null means no switch result is known; isAdSwitchAdsEnabledLocked treats null as false.
     */
    private Boolean adSwitchAdsEnabled;
    /**
     * Starts true so the sync never counts as pending before preInitialize; the first
     * preInitialize sets it false and markAdSwitchReadyAndMaybeInit sets it back.
     */
    private boolean adSwitchAutoSyncReady = true;
    /**
     * Set by the first preInitialize and never cleared, so later preInitialize calls do not start
     * another sync.
     */
    private boolean adSwitchAutoSyncStarted;
    /**
     * Last non-blank value given to applyAutoOaid; the lowest-priority OAID fallback in the
     * resolve methods.
     */
    private String autoOaid;
    /**
     * Stored as given by the setters; resolveRealtimeRevenue* trim them on read, but
     * resolveHostOaid uses the OAID override untrimmed.
     */
    private String realtimeRevenueOaidOverride;
    private String realtimeRevenueDeviceIdOverride;
    private String realtimeRevenueUserIdOverride;
    /**
     * Null means no runtime override; every preInitialize clears it.
     */
    private Boolean localAdsEnabledOverride;
    private boolean initialized;
    /**
     * Latched true after the initializer runs and never reset here, which caps SDK initialization
     * at one run.
     */
    private boolean sdkInitTriggered;
    /**
     * True from the START_SDK answer until finishStart, so concurrent prepareStart calls queue
     * their listener instead of starting twice.
     */
    private boolean startInProgress;
    private boolean autoActivationStarted;
    /**
     * Filled by prepareStart in three of its branches and drained only by finishStart.
     */
    private final List<GroMoreInitListener> pendingStartListeners = new ArrayList<GroMoreInitListener>();
    private GroMoreAdSwitchResult adSwitchResult;
    private GroMoreInitPolicy initPolicy = GroMoreInitPolicy.DEFAULT;
    private AdEventSink adEventSink = AdEventSinks.feedback();

    /**
     * Called while this object's monitor is held, so other threads calling into this state wait
     * until init returns.
     */
    interface SdkInitializer {
        void init(Context context, GroMoreSdkConfig config);
    }

    /**
     * Snapshot returned from preInitialize so the caller can start the sync outside the lock
     * without reading fields again.
     */
    static final class PreInitializeResult {
        private final Context applicationContext;
        private final GroMoreSdkConfig config;
        private final boolean shouldStartAdSwitchSync;

        PreInitializeResult(Context applicationContext, GroMoreSdkConfig config, boolean shouldStartAdSwitchSync) {
            this.applicationContext = applicationContext;
            this.config = config;
            this.shouldStartAdSwitchSync = shouldStartAdSwitchSync;
        }

        Context getApplicationContext() {
            return applicationContext;
        }

        GroMoreSdkConfig getConfig() {
            return config;
        }

        boolean shouldStartAdSwitchSync() {
            return shouldStartAdSwitchSync;
        }
    }

    /**
     * NONE means wait (sync pending or a start already running, listener queued); START_SDK goes
     * to only one caller until finishStart.
     */
    enum StartAction {
        NONE,
        NOTIFY_SUCCESS,
        NOTIFY_ADS_DISABLED,
        START_SDK
    }

    synchronized PreInitializeResult preInitialize(Context context,
                                                   GroMoreSdkConfig config,
                                                   SdkInitializer sdkInitializer) {
        return preInitialize(context, config, GroMoreInitPolicy.DEFAULT, sdkInitializer);
    }

    synchronized PreInitializeResult preInitialize(Context context,
                                                   GroMoreSdkConfig config,
                                                   GroMoreInitPolicy initPolicy,
                                                   SdkInitializer sdkInitializer) {
        // Each call replaces context and config and drops the local override and the switch
        // result; realtime-revenue overrides and autoOaid survive.
        applicationContext = context;
        this.config = config;
        this.initPolicy = initPolicy == null ? GroMoreInitPolicy.DEFAULT : initPolicy;
        localAdsEnabledOverride = null;
        adSwitchAdsEnabled = null;
        adSwitchResult = null;
        initialized = true;
        // First call: sync marked started but not ready, so SDK init waits for
        // markAdSwitchReadyAndMaybeInit. Later calls: no new sync, init is tried at once.
        boolean shouldStartAdSwitchSync = !adSwitchAutoSyncStarted;
        if (shouldStartAdSwitchSync) {
            adSwitchAutoSyncStarted = true;
            adSwitchAutoSyncReady = false;
        } else {
            maybeInitSdkIfNeededLocked(sdkInitializer);
        }
        return new PreInitializeResult(applicationContext, config, shouldStartAdSwitchSync);
    }

    /**
     * Before preInitialize the value is only stored, and the next preInitialize clears it again.
     */
    synchronized void setAdsEnabled(boolean enabled, SdkInitializer sdkInitializer) {
        localAdsEnabledOverride = enabled;
        if (initialized) {
            maybeInitSdkIfNeededLocked(sdkInitializer);
        }
    }

    /**
     * Does not mark the auto-sync pending again, so prepareStart stops waiting; init is judged
     * with the switch flag read as false.
     */
    synchronized void setAdSwitchPending(SdkInitializer sdkInitializer) {
        adSwitchAdsEnabled = null;
        adSwitchResult = null;
        if (initialized) {
            maybeInitSdkIfNeededLocked(sdkInitializer);
        }
    }

    synchronized void applyAdSwitchResult(GroMoreAdSwitchResult switchResult,
                                          SdkInitializer sdkInitializer) {
        // A null result is handled as pending rather than as disabled.
        if (switchResult == null) {
            setAdSwitchPending(sdkInitializer);
            return;
        }
        adSwitchResult = switchResult;
        adSwitchAdsEnabled = switchResult.isAdsEnabled();
        if (initialized) {
            maybeInitSdkIfNeededLocked(sdkInitializer);
        }
    }

    synchronized void setRealtimeRevenueOaid(String oaid) {
        realtimeRevenueOaidOverride = oaid;
    }

    synchronized void setRealtimeRevenueDeviceId(String deviceId) {
        realtimeRevenueDeviceIdOverride = deviceId;
    }

    synchronized void setRealtimeRevenueUserId(String userId) {
        realtimeRevenueUserIdOverride = userId;
    }

    /**
     * Throws IllegalStateException before preInitialize. Checks in order: pending sync gives NONE,
     * disallowed init gives NOTIFY_ADS_DISABLED, both with the listener queued; alreadyStarted
     * gives NOTIFY_SUCCESS without queueing; otherwise the listener is queued and the first caller
     * gets START_SDK.
     */
    synchronized StartAction prepareStart(GroMoreInitListener listener,
                                          boolean alreadyStarted,
                                          SdkInitializer sdkInitializer) {
        ensureInitializedLocked();
        if (isAdSwitchAutoSyncPendingLocked()) {
            if (listener != null) {
                pendingStartListeners.add(listener);
            }
            return StartAction.NONE;
        }
        if (!isSdkInitAllowedLocked()) {
            if (listener != null) {
                pendingStartListeners.add(listener);
            }
            return StartAction.NOTIFY_ADS_DISABLED;
        }
        maybeInitSdkIfNeededLocked(sdkInitializer);
        if (alreadyStarted) {
            return StartAction.NOTIFY_SUCCESS;
        }
        if (listener != null) {
            pendingStartListeners.add(listener);
        }
        if (!startInProgress) {
            startInProgress = true;
            return StartAction.START_SDK;
        }
        return StartAction.NONE;
    }

    /**
     * Returns a copy and empties the queue, so the caller can notify listeners outside the lock;
     * listeners queued during a pending sync or in the disabled branch come out here too.
     */
    synchronized List<GroMoreInitListener> finishStart() {
        startInProgress = false;
        List<GroMoreInitListener> listeners = new ArrayList<GroMoreInitListener>(pendingStartListeners);
        pendingStartListeners.clear();
        return listeners;
    }

    /**
     * True when listeners are still queued after the sync finishes and no finishStart has drained
     * them.
     */
    synchronized boolean markAdSwitchReadyAndMaybeInit(SdkInitializer sdkInitializer) {
        adSwitchAutoSyncReady = true;
        maybeInitSdkIfNeededLocked(sdkInitializer);
        return !pendingStartListeners.isEmpty();
    }

    synchronized boolean isAdSwitchAutoSyncPending() {
        return isAdSwitchAutoSyncPendingLocked();
    }

    /**
     * One-shot latch: only the first call returns true.
     */
    synchronized boolean beginAutoActivationIfNeeded() {
        if (autoActivationStarted) {
            return false;
        }
        autoActivationStarted = true;
        return true;
    }

    synchronized boolean isAdsEnabled() {
        return isAdsEnabledLocked();
    }

    synchronized boolean isAdConfigReady() {
        return adSwitchResult != null;
    }

    synchronized String getAdMode() {
        return adSwitchResult == null ? null : adSwitchResult.getAdMode();
    }

    synchronized boolean isAdKeyEnabled(String adKey) {
        return adSwitchResult != null && adSwitchResult.isAdKeyEnabled(adKey);
    }

    synchronized boolean hasEnabledAdKeyPrefix(String prefix) {
        return adSwitchResult != null && adSwitchResult.hasEnabledAdKeyPrefix(prefix);
    }

    /**
     * A missing or default-source result is always due; otherwise freshness is left to
     * AdSwitchCache.
     */
    synchronized boolean isAdSwitchRefreshDue(long nowMillis) {
        if (adSwitchResult == null || GroMoreAdSwitchResult.SOURCE_DEFAULT.equals(adSwitchResult.getSource())) {
            return true;
        }
        return !AdSwitchCache.isFresh(adSwitchResult, nowMillis);
    }

    /**
     * Example: normalized TTL 300 s is 300000 ms; resolved 100000 ms ago leaves 200000; with
     * maxDelayMillis 60000 the result is 60000. A resolvedAt later than nowMillis counts as zero
     * elapsed.
     */
    synchronized long getAdSwitchRefreshDelayMillis(long nowMillis, long maxDelayMillis) {
        if (adSwitchResult == null || GroMoreAdSwitchResult.SOURCE_DEFAULT.equals(adSwitchResult.getSource())) {
            return maxDelayMillis;
        }
        long cacheTtlMillis = AdSwitchCache.normalizeTtlSeconds(adSwitchResult.getTtlSeconds()) * 1000L;
        long elapsedMillis = Math.max(0L, nowMillis - adSwitchResult.getResolvedAt());
        long remainingMillis = cacheTtlMillis - elapsedMillis;
        // An expired result returns one second, never zero or negative.
        if (remainingMillis <= 0L) {
            return 1000L;
        }
        return Math.min(remainingMillis, maxDelayMillis);
    }

    /**
     * Uses the caller's config but this state's local override and switch value.
     */
    synchronized boolean isAdsEnabled(GroMoreSdkConfig config) {
        return GroMoreSdk.resolveAdsEnabled(config, localAdsEnabledOverride, adSwitchAdsEnabled);
    }

    synchronized boolean isLocalAdsConfigEnabled() {
        // True when no config has been stored yet.
        return config == null || GroMoreSdk.resolveLocalAdsEnabled(config, localAdsEnabledOverride);
    }

    synchronized boolean isInitialized() {
        return initialized;
    }

    synchronized boolean isStartInProgress() {
        return startInProgress;
    }

    synchronized boolean isReady(boolean adapterReady) {
        return initialized && config != null && adapterReady;
    }

    synchronized Context getApplicationContextOrNull() {
        return applicationContext;
    }

    synchronized GroMoreSdkConfig getConfigOrNull() {
        return config;
    }

    /**
     * Throws instead of returning null when preInitialize has not run.
     */
    synchronized GroMoreSdkConfig getConfig() {
        ensureInitializedLocked();
        return config;
    }

    synchronized void ensureInitialized() {
        ensureInitializedLocked();
    }

    synchronized void ensureAdsEnabled() {
        ensureInitializedLocked();
        if (!isAdsEnabledLocked()) {
            throw new IllegalStateException(GroMoreSdk.ADS_DISABLED_MESSAGE);
        }
    }

    /**
     * Example: override " " trims to null, so the config's realtime OAID, then its plain OAID,
     * then autoOaid is taken, each via firstNonEmpty.
     */
    synchronized String resolveRealtimeRevenueOaid(GroMoreSdkConfig config) {
        String override = ReportPayloadSanitizer.trimToNull(realtimeRevenueOaidOverride);
        return override == null ? GroMoreHostConfig.firstNonEmpty(
                config != null ? config.getRealtimeRevenueOaid() : null,
                config != null ? config.getOaid() : null,
                autoOaid) : override;
    }

    synchronized String resolveRealtimeRevenueDeviceId(GroMoreSdkConfig config) {
        String override = ReportPayloadSanitizer.trimToNull(realtimeRevenueDeviceIdOverride);
        return override == null ? GroMoreHostConfig.firstNonEmpty(
                config != null ? config.getRealtimeRevenueDeviceId() : null,
                config != null ? config.getDeviceId() : null) : override;
    }

    synchronized String resolveRealtimeRevenueUserId(GroMoreSdkConfig config) {
        String override = ReportPayloadSanitizer.trimToNull(realtimeRevenueUserIdOverride);
        return override == null ? GroMoreHostConfig.firstNonEmpty(
                config != null ? config.getRealtimeRevenueUserId() : null,
                config != null ? config.getUserId() : null) : override;
    }

    /**
     * Order differs from resolveRealtimeRevenueOaid: the plain config OAID comes before the
     * realtime one.
     */
    synchronized String resolveHostOaid(GroMoreSdkConfig config) {
        return GroMoreHostConfig.firstNonEmpty(
                realtimeRevenueOaidOverride,
                config != null ? config.getOaid() : null,
                config != null ? config.getRealtimeRevenueOaid() : null,
                autoOaid);
    }

    synchronized String currentAutoOaid() {
        return autoOaid;
    }

    /**
     * Blank input keeps the previous value instead of clearing it.
     */
    synchronized void applyAutoOaid(String oaid) {
        String normalizedOaid = ReportPayloadSanitizer.trimToNull(oaid);
        if (normalizedOaid == null) {
            return;
        }
        autoOaid = normalizedOaid;
    }

    synchronized void setAutoOaidForTesting(String oaid) {
        // Unlike applyAutoOaid, blank input clears the value.
        autoOaid = ReportPayloadSanitizer.trimToNull(oaid);
    }

    synchronized AdEventSink getAdEventSink() {
        return adEventSink;
    }

    synchronized void setAdEventSinkForTesting(AdEventSink adEventSink) {
        // Null restores the feedback sink, so getAdEventSink stays non-null after this call.
        this.adEventSink = adEventSink == null ? AdEventSinks.feedback() : adEventSink;
    }

    private void maybeInitSdkIfNeededLocked(SdkInitializer sdkInitializer) {
        // Skips when init already ran or preInitialize has not stored context and config.
        if (sdkInitTriggered || applicationContext == null || config == null) {
            return;
        }
        if (!isSdkInitAllowedLocked()) {
            return;
        }
        sdkInitializer.init(applicationContext, config);
        sdkInitTriggered = true;
    }

    private boolean isSdkInitAllowedLocked() {
        GroMoreInitPolicy policy = initPolicy == null ? GroMoreInitPolicy.DEFAULT : initPolicy;
        // Local enablement must hold, and the policy gets the switch flag with null read as false.
        return isLocalAdsEnabledLocked() && policy.allowsSdkInit(isAdSwitchAdsEnabledLocked());
    }

    private boolean isAdSwitchAutoSyncPendingLocked() {
        // Pending only between the first preInitialize and markAdSwitchReadyAndMaybeInit.
        return adSwitchAutoSyncStarted && !adSwitchAutoSyncReady;
    }

    private boolean isAdsEnabledLocked() {
        return GroMoreSdk.resolveAdsEnabled(config, localAdsEnabledOverride, adSwitchAdsEnabled);
    }

    private boolean isLocalAdsEnabledLocked() {
        return GroMoreSdk.resolveLocalAdsEnabled(config, localAdsEnabledOverride);
    }

    private boolean isAdSwitchAdsEnabledLocked() {
        return Boolean.TRUE.equals(adSwitchAdsEnabled);
    }

    private void ensureInitializedLocked() {
        // Shared guard for getConfig, ensureInitialized, ensureAdsEnabled and prepareStart.
        if (!initialized || config == null || applicationContext == null) {
            throw new IllegalStateException("GroMore SDK is not initialized.");
        }
    }
}
