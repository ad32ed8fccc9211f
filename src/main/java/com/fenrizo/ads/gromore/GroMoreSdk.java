/*
 * Serves as the static facade of the ad SDK. Most public methods forward to helper objects built
 * once below, and most of those helpers receive one shared GroMoreRuntimeState, so startup, the ad
 * switch, device identifiers, event reporting and ready callbacks all read and write the same
 * runtime. Startup has two steps, preInitialize and then start, and initialize runs both in that
 * order. Ads are loaded and shown through GroMoreAdEntryPoints or through the nested ad classes.
 * Each nested class wraps a Pangle delegate whose bridge stamps the ad type on new events and
 * sends status dispatch and show reports to the shared event helper.
 */
package com.fenrizo.ads.gromore;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.fenrizo.ads.AdFeedbackSubmitListener;
import com.fenrizo.ads.AdFeedbackSubmitRequest;
import com.fenrizo.ads.AdType;
import com.fenrizo.ads.gromore.internal.pangle.PangleBannerAd;
import com.fenrizo.ads.gromore.internal.pangle.PangleDrawAd;
import com.fenrizo.ads.gromore.internal.pangle.PangleFeedAd;
import com.fenrizo.ads.gromore.internal.pangle.PangleFullScreenAd;
import com.fenrizo.ads.gromore.internal.pangle.PangleRewardedAd;
import com.fenrizo.ads.gromore.internal.pangle.PangleSplashAd;
import com.fenrizo.ads.internal.AdEventSink;

import java.util.List;

/**
 * GroMore 统一适配门面（当前主走 Pangle 实现）。
 */
public final class GroMoreSdk {
    /**
     * Package-visible code and message for the ads-disabled outcome, kept together so the package
     * reports that case with one pair of values.
     */
    static final int ADS_DISABLED_CODE = -2;
    static final String ADS_DISABLED_MESSAGE = "Ads are disabled.";
    private static final long AUTO_ACTIVATION_OAID_TIMEOUT_MILLIS = 5000L;
    /**
     * The one runtime state instance for the process. The OAID coordinator, runtime access,
     * activation bootstrap, startup coordinator and event helper below are each constructed around
     * this same object.
     */
    private static final GroMoreRuntimeState RUNTIME_STATE = new GroMoreRuntimeState();
    /**
     * Static fields initialize in textual order, and Java rejects a forward reference by simple
     * name in these initializers. Each helper must therefore stay declared below every field it is
     * constructed from, for example STARTUP_COORDINATOR below RUNTIME_STATE and
     * ACTIVATION_BOOTSTRAP.
     */
    private static final OaidCoordinator OAID_COORDINATOR = new OaidCoordinator(RUNTIME_STATE);
    private static final GroMoreSdkRuntimeAccess RUNTIME_ACCESS =
            new GroMoreSdkRuntimeAccess(RUNTIME_STATE, OAID_COORDINATOR);
    private static final ActivationBootstrap ACTIVATION_BOOTSTRAP =
            new ActivationBootstrap(RUNTIME_STATE, OAID_COORDINATOR);
    /**
     * The startup coordinator owns the local ad switch, remote switch results, pre-initialization
     * and start. It gets a fresh AdSwitchBootstrap plus the activation bootstrap that shares the
     * OAID coordinator with RUNTIME_ACCESS.
     */
    private static final GroMoreStartupCoordinator STARTUP_COORDINATOR =
            new GroMoreStartupCoordinator(RUNTIME_STATE, new AdSwitchBootstrap(), ACTIVATION_BOOTSTRAP);
    /**
     * Ready callbacks are built on the startup coordinator rather than the raw state, because
     * readiness is tied to the start sequence.
     */
    private static final GroMoreSdkReadyCallbacks READY_CALLBACKS =
            new GroMoreSdkReadyCallbacks(STARTUP_COORDINATOR);
    /**
     * Shared by the static dispatch and report methods below and by the bridges of every nested ad
     * class, so all ad types report through one sink.
     */
    private static final GroMoreSdkAdEvents AD_EVENTS = new GroMoreSdkAdEvents(RUNTIME_STATE);

    /**
     * The class holds only static members; the private constructor keeps it from being
     * instantiated.
     */
    private GroMoreSdk() {
    }

    /** 准备 SDK；真正启动由 start 完成。 */
    public static void preInitialize(Context context, GroMoreSdkConfig config) {
        // Only hands the context and config to the startup coordinator. Nothing starts until start
        // is called, so a host can prepare early and start later.
        STARTUP_COORDINATOR.preInitialize(context, config);
    }

    public static void initialize(Context context, GroMoreSdkConfig config) {
        // Convenience form with no init listener; the null is passed through to start.
        initialize(context, config, null);
    }

    public static void initialize(Context context, GroMoreSdkConfig config, GroMoreInitListener listener) {
        // preInitialize runs first so the coordinator already holds the context and config when
        // start is asked to begin.
        preInitialize(context, config);
        start(listener);
    }

    /** 设置广告总开关。 */
    public static void setAdsEnabled(boolean adsEnabled) {
        // The local switch goes to the startup coordinator, the same object that applies remote
        // switch results, so both inputs reach one place.
        STARTUP_COORDINATOR.setAdsEnabled(adsEnabled);
    }

    /** 标记广告开关查询进行中。 */
    static void setAdSwitchPending() {
        // Package-internal; lets in-package code mark a remote switch query as in flight before
        // its result is applied.
        STARTUP_COORDINATOR.setAdSwitchPending();
    }

    /** 通过启动协调器应用远端广告开关结果。 */
    static void applyAdSwitchResult(GroMoreAdSwitchResult result) {
        // Remote switch results go through the coordinator rather than the state directly, keeping
        // them in the same path as setAdsEnabled.
        STARTUP_COORDINATOR.applyAdSwitchResult(result);
    }

    /** 传入 OAID，用于实时收益上报。 */
    public static void setRealtimeRevenueOaid(String oaid) {
        // Host-supplied OAID is stored through RUNTIME_ACCESS; the package-internal
        // resolveRealtimeRevenueOaid later reads through the same object.
        RUNTIME_ACCESS.setRealtimeRevenueOaid(oaid);
    }

    /** 传入 deviceId，用于实时收益上报。 */
    public static void setRealtimeRevenueDeviceId(String deviceId) {
        // Same path as the OAID setter, for the device identifier.
        RUNTIME_ACCESS.setRealtimeRevenueDeviceId(deviceId);
    }

    /** 传入 userId，用于实时收益上报。 */
    public static void setRealtimeRevenueUserId(String userId) {
        // Same path as the OAID setter, for the user identifier.
        RUNTIME_ACCESS.setRealtimeRevenueUserId(userId);
    }

    /**
     * Captures the host "privacy policy read fully" state as a labelled runtime signal, even
     * when the ad SDK has not been initialized yet.
     */
    public static void markPrivacyPolicyReadFull(Context context) {
        // Declared outside the try so the catch block can still pass it on; it stays null if
        // context is null or getApplicationContext throws.
        Context appContext = null;
        try {
            if (context != null) {
                // The application context is used instead of the given one, so an Activity passed
                // here is not handed on to the signal collector or monitor.
                appContext = context.getApplicationContext();
            }
            // Recorded on the collector first and regardless of initialization, so the flag exists
            // even when the ad SDK has not started.
            AdSwitchSignalCollector.setPrivacyRead(appContext, true);
            // The monitor is only touched once the SDK is initialized; before that the collector
            // call above is the only effect.
            if (RUNTIME_STATE.isInitialized()) {
                // The context stored at initialization is preferred. Example: the host passes null
                // here after init, so appContext is null but the stored context still lets the
                // monitor run.
                Context monitorContext = RUNTIME_STATE.getApplicationContextOrNull();
                if (monitorContext == null) {
                    monitorContext = appContext;
                }
                // When both the stored and the passed context are null, the monitor step is
                // skipped; the collector already holds the flag.
                if (monitorContext != null) {
                    AdSwitchSignalMonitor monitor = AdSwitchSignalMonitor.getInstance();
                    // The monitor is started with the current config, which may be null, before
                    // the flag is set, so setPrivacyRead runs on a started monitor.
                    monitor.start(monitorContext, RUNTIME_STATE.getConfigOrNull());
                    monitor.setPrivacyRead(monitorContext, true);
                }
            }
        } catch (Throwable ignored) {
            // Best-effort labelling only: a privacy callback must not destabilize the host.
            AdSwitchSignalCollector.setPrivacyRead(appContext, true);
        }
    }

    /**
     * 从远端拉取并应用广告开关。
     */
    public static void syncAdsEnabledFromRemote(Context context, GroMoreAdSwitchRequest request) {
        // Convenience form without a listener; null is forwarded to the three-argument overload.
        syncAdsEnabledFromRemote(context, request, null);
    }

    /**
     * 从远端拉取并应用广告开关。
     */
    public static void syncAdsEnabledFromRemote(
            Context context,
            GroMoreAdSwitchRequest request,
            GroMoreAdSwitchListener listener
    ) {
        // Fetching the remote switch and applying it are both done by GroMoreAdSwitchClient; this
        // facade adds nothing to the request.
        GroMoreAdSwitchClient.fetchAndApply(context, request, listener);
    }

    /** 按需上报激活。 */
    public static void reportActivationIfNeeded(Context context, GroMoreActivationRequest request) {
        // Listener-less form; forwards null.
        reportActivationIfNeeded(context, request, null);
    }

    public static void reportActivationIfNeeded(
            Context context,
            GroMoreActivationRequest request,
            GroMoreActivationListener listener
    ) {
        // The "if needed" decision belongs to GroMoreActivationReporter.reportIfNeeded; compare
        // reportActivation, which calls report.
        GroMoreActivationReporter.reportIfNeeded(context, request, listener);
    }

    /** 无条件上报激活。 */
    public static void reportActivation(Context context, GroMoreActivationRequest request) {
        // Listener-less form of the unconditional report.
        reportActivation(context, request, null);
    }

    public static void reportActivation(
            Context context,
            GroMoreActivationRequest request,
            GroMoreActivationListener listener
    ) {
        // Calls report rather than reportIfNeeded, so the reporter's "needed" check is bypassed.
        GroMoreActivationReporter.report(context, request, listener);
    }

    public static void reportActivationBatch(Context context, List<GroMoreActivationRequest> requests) {
        // Listener-less form of the batch report.
        reportActivationBatch(context, requests, null);
    }

    public static void reportActivationBatch(
            Context context,
            List<GroMoreActivationRequest> requests,
            GroMoreActivationListener listener
    ) {
        // The whole list goes to the reporter in one call; what happens with an empty or null list
        // is decided there.
        GroMoreActivationReporter.reportBatch(context, requests, listener);
    }

    /**
     * 提交广告反馈。
     */
    public static void submitFeedback(AdFeedbackSubmitRequest request) {
        // Listener-less form that also uses the stored application context.
        submitFeedback(request, null);
    }

    public static void submitFeedback(AdFeedbackSubmitRequest request, AdFeedbackSubmitListener listener) {
        // The context comes from the runtime's stored application context. Calling this before
        // initialization hands the reporter whatever that getter returns, possibly null, so pass a
        // context explicitly when that matters.
        submitFeedback(RUNTIME_ACCESS.getApplicationContextOrNull(), request, listener);
    }

    public static void submitFeedback(Context context, AdFeedbackSubmitRequest request) {
        // Explicit-context form without a listener.
        submitFeedback(context, request, null);
    }

    public static void submitFeedback(
            Context context,
            AdFeedbackSubmitRequest request,
            AdFeedbackSubmitListener listener
    ) {
        // Every submitFeedback overload ends here.
        GroMoreFeedbackReporter.submit(context, request, listener);
    }

    /** 启动 SDK 依赖。 */
    public static void start() {
        // Starts with no init listener; use this after preInitialize.
        start(null);
    }

    public static void start(GroMoreInitListener listener) {
        // Start is owned entirely by the startup coordinator, which also backs isStartInProgress
        // and the ready callbacks.
        STARTUP_COORDINATOR.start(listener);
    }

    static String updateAutoOaid(Context context, GroMoreSdkConfig config, String rawOaid) {
        // Package-internal; returns the OAID value produced by RUNTIME_ACCESS from the raw OAID,
        // context and config.
        return RUNTIME_ACCESS.updateAutoOaid(context, config, rawOaid);
    }

    static boolean resolveAdsEnabled(GroMoreSdkConfig config, Boolean remoteAdsEnabled) {
        // Passing null as the local override means only the config and the remote flag take part
        // in the decision.
        return RUNTIME_ACCESS.resolveAdsEnabled(config, null, remoteAdsEnabled);
    }

    static boolean resolveAdsEnabled(
            GroMoreSdkConfig config,
            Boolean localAdsEnabledOverride,
            Boolean remoteAdsEnabled
    ) {
        // Combines the config, a local override and the remote flag. A null override or remote
        // flag means that source does not take part, as the two-argument form relies on.
        return RUNTIME_ACCESS.resolveAdsEnabled(config, localAdsEnabledOverride, remoteAdsEnabled);
    }

    static boolean resolveLocalAdsEnabled(GroMoreSdkConfig config, Boolean localAdsEnabledOverride) {
        // Resolves the local setting alone, from the config and an optional override, with no
        // remote input.
        return RUNTIME_ACCESS.resolveLocalAdsEnabled(config, localAdsEnabledOverride);
    }

    static boolean isLocalAdsConfigEnabled() {
        // Reads the local config setting without taking a config argument, so it uses the
        // runtime's current state.
        return RUNTIME_ACCESS.isLocalAdsConfigEnabled();
    }

    static String resolveRealtimeRevenueOaid(GroMoreSdkConfig config) {
        // Each resolve helper takes the config explicitly, so callers can resolve against a config
        // that is not yet stored in the runtime.
        return RUNTIME_ACCESS.resolveRealtimeRevenueOaid(config);
    }

    static String resolveRealtimeRevenueDeviceId(GroMoreSdkConfig config) {
        return RUNTIME_ACCESS.resolveRealtimeRevenueDeviceId(config);
    }

    static String resolveRealtimeRevenueUserId(GroMoreSdkConfig config) {
        return RUNTIME_ACCESS.resolveRealtimeRevenueUserId(config);
    }

    static String resolveHostOaid(GroMoreSdkConfig config) {
        // Host-supplied OAID and Android ID are resolved through the same runtime access as the
        // revenue identifiers.
        return RUNTIME_ACCESS.resolveHostOaid(config);
    }

    static String resolveHostAndroidId(GroMoreSdkConfig config) {
        return RUNTIME_ACCESS.resolveHostAndroidId(config);
    }

    static void setAutoOaidForTesting(String oaid) {
        // Test hook that sets the automatically obtained OAID directly, bypassing updateAutoOaid.
        RUNTIME_ACCESS.setAutoOaidForTesting(oaid);
    }

    public static boolean isInitialized() {
        // isInitialized, isStartInProgress and isReady are separate queries on RUNTIME_ACCESS;
        // being initialized is not treated here as being ready.
        return RUNTIME_ACCESS.isInitialized();
    }

    /** SDK 启动是否进行中。 */
    public static boolean isStartInProgress() {
        return RUNTIME_ACCESS.isStartInProgress();
    }

    /** SDK 是否已就绪。 */
    public static boolean isReady() {
        return RUNTIME_ACCESS.isReady();
    }

    /** 当前广告能力是否开启。 */
    public static boolean isAdsEnabled() {
        // Reports the runtime's current ads-enabled result, after local and remote inputs have
        // been applied.
        return RUNTIME_ACCESS.isAdsEnabled();
    }

    /** 广告配置是否已就绪。 */
    public static boolean isAdConfigReady() {
        // Whether the ad configuration is ready, as distinct from whether the SDK itself is ready.
        return RUNTIME_ACCESS.isAdConfigReady();
    }

    /** 返回当前广告配置模式。 */
    public static String getAdMode() {
        // The mode string comes straight from the runtime; this facade does not interpret it.
        return RUNTIME_ACCESS.getAdMode();
    }

    /**
     * 判断广告 key 是否开启。
     */
    public static boolean isAdKeyEnabled(String adKey) {
        // Per-key switch lookup used to gate single ad placements.
        return RUNTIME_ACCESS.isAdKeyEnabled(adKey);
    }

    /** 判断指定场景前缀下是否存在开启的广告 key。 */
    public static boolean hasEnabledAdKeyPrefix(String keyPrefix) {
        // True when the runtime finds any enabled key under the given prefix, letting a caller
        // check a whole scene at once.
        return RUNTIME_ACCESS.hasEnabledAdKeyPrefix(keyPrefix);
    }

    static boolean isAdSwitchRefreshDue() {
        // Reads the wall clock here, so the check moves with the device clock; tests can call
        // RUNTIME_ACCESS with a fixed time instead.
        return RUNTIME_ACCESS.isAdSwitchRefreshDue(System.currentTimeMillis());
    }

    static long getAdSwitchRefreshDelayMillis(long refreshIntervalMillis) {
        // The current time is taken here and the interval comes from the caller; the delay itself
        // is computed by RUNTIME_ACCESS from the two.
        return RUNTIME_ACCESS.getAdSwitchRefreshDelayMillis(System.currentTimeMillis(), refreshIntervalMillis);
    }

    public static GroMoreSdkConfig getConfig() {
        // Public getter; package code that must tolerate a missing config uses getConfigOrNull
        // instead.
        return RUNTIME_ACCESS.getConfig();
    }

    static GroMoreSdkConfig getConfigOrNull() {
        return RUNTIME_ACCESS.getConfigOrNull();
    }

    /**
     * Goes through getConfig, not getConfigOrNull, so it behaves as getConfig does when no config
     * is stored.
     */
    public static GroMoreSlotConfig getSlotConfig() {
        return getConfig().getSlotConfig();
    }

    static GroMoreAdEvent.Builder newEvent(
            GroMoreAdType adType,
            GroMoreAdStatus status,
            String requestedAdUnitId
    ) {
        // The shared event builder. Each nested ad class's bridge calls it with its own fixed ad
        // type, so Pangle delegates never choose the type.
        return AD_EVENTS.newEvent(adType, status, requestedAdUnitId);
    }

    static void dispatchSplashStatus(GroMoreSplashListener listener, GroMoreAdEvent event) {
        // One dispatch method per listener type lets each bridge forward status events without a
        // cast.
        AD_EVENTS.dispatchSplashStatus(listener, event);
    }

    static void dispatchRewardStatus(GroMoreRewardListener listener, GroMoreAdEvent event) {
        AD_EVENTS.dispatchRewardStatus(listener, event);
    }

    static void dispatchFullScreenStatus(GroMoreFullScreenListener listener, GroMoreAdEvent event) {
        AD_EVENTS.dispatchFullScreenStatus(listener, event);
    }

    static void dispatchBannerStatus(GroMoreBannerListener listener, GroMoreAdEvent event) {
        AD_EVENTS.dispatchBannerStatus(listener, event);
    }

    static void dispatchFeedStatus(GroMoreFeedListener listener, GroMoreAdEvent event) {
        AD_EVENTS.dispatchFeedStatus(listener, event);
    }

    static void dispatchDrawStatus(GroMoreDrawListener listener, GroMoreAdEvent event) {
        AD_EVENTS.dispatchDrawStatus(listener, event);
    }

    /** SDK 就绪后执行回调。 */
    public static void runWhenSdkReady(ReadyCallback callback) {
        // Public callback form; the package-internal overload below takes a GroMoreReadyAction and
        // goes to the same helper.
        READY_CALLBACKS.runWhenSdkReady(callback);
    }

    static void runWhenSdkReady(GroMoreReadyAction action) {
        READY_CALLBACKS.runWhenSdkReady(action);
    }

    /** 广告展示上报。 */
    static void reportAdShownEvent(
            Activity activity,
            AdType adType,
            String slotId,
            boolean realtimeRevenuePlatform
    ) {
        // realtimeRevenuePlatform is passed through unchanged; the event helper decides what it
        // affects.
        AD_EVENTS.reportAdShownEvent(activity, adType, slotId, realtimeRevenuePlatform);
    }

    /** 广告关闭上报。 */
    static void reportAdClosedEvent(Activity activity) {
        // Pairs with reportAdShownEvent; only the activity is needed to report a close.
        AD_EVENTS.reportAdClosedEvent(activity);
    }

    static void setAdEventSinkForTesting(AdEventSink sink) {
        // Test hook that swaps the sink used by the shared event helper, which also serves every
        // nested ad class.
        AD_EVENTS.setAdEventSinkForTesting(sink);
    }

    static void reportAdShownEventForTesting(
            Activity activity,
            AdType adType,
            String slotId,
            boolean realtimeRevenuePlatform
    ) {
        // Runs the same path as production calls, so tests exercise the real show reporting.
        reportAdShownEvent(activity, adType, slotId, realtimeRevenuePlatform);
    }

    static void reportAdClosedEventForTesting(Activity activity) {
        // Same as reportAdClosedEvent, exposed for tests.
        reportAdClosedEvent(activity);
    }

    /**
     * 预加载开屏广告。
     */
    @Deprecated
    public static SplashHandle preloadSplashAd(Activity activity) {
        // Each ad entry point here only forwards to GroMoreAdEntryPoints with the same arguments.
        return GroMoreAdEntryPoints.preloadSplashAd(activity);
    }

    /**
     * The deprecated overloads here and below take no adKey. Each ad type also has a
     * non-deprecated form that does.
     */
    @Deprecated
    public static SplashHandle preloadSplashAd(
            Activity activity,
            GroMoreSplashListener listener
    ) {
        return GroMoreAdEntryPoints.preloadSplashAd(activity, listener);
    }

    @Deprecated
    public static SplashHandle preloadSplashAd(
            Activity activity,
            String slotId,
            GroMoreSplashListener listener
    ) {
        return GroMoreAdEntryPoints.preloadSplashAd(activity, slotId, listener);
    }

    /** 预加载开屏广告。 */
    public static SplashHandle preloadSplashAd(
            Activity activity,
            String slotId,
            String adKey,
            GroMoreSplashListener listener
    ) {
        // The adKey form; the other preload overloads forward to GroMoreAdEntryPoints without one.
        return GroMoreAdEntryPoints.preloadSplashAd(activity, slotId, adKey, listener);
    }

    /** 一体化入口：加载并直接展示开屏广告。 */
    @Deprecated
    public static AdHandle showSplashAd(Activity activity, ViewGroup container) {
        // Without a slotId, the slot used is chosen by GroMoreAdEntryPoints.
        return GroMoreAdEntryPoints.showSplashAd(activity, container);
    }

    @Deprecated
    public static AdHandle showSplashAd(
            Activity activity,
            ViewGroup container,
            GroMoreSplashListener listener
    ) {
        return GroMoreAdEntryPoints.showSplashAd(activity, container, listener);
    }

    @Deprecated
    public static AdHandle showSplashAd(
            Activity activity,
            ViewGroup container,
            String slotId,
            GroMoreSplashListener listener
    ) {
        return GroMoreAdEntryPoints.showSplashAd(activity, container, slotId, listener);
    }

    /** 一体化入口：加载并展示开屏广告。 */
    public static AdHandle showSplashAd(
            Activity activity,
            ViewGroup container,
            String slotId,
            String adKey,
            GroMoreSplashListener listener
    ) {
        // The splash ad is shown in the given container; the returned handle is how the caller
        // destroys it.
        return GroMoreAdEntryPoints.showSplashAd(activity, container, slotId, adKey, listener);
    }

    /** 加载并展示激励视频广告。 */
    @Deprecated
    public static AdHandle showRewardedAd(Activity activity) {
        return GroMoreAdEntryPoints.showRewardedAd(activity);
    }

    @Deprecated
    public static AdHandle showRewardedAd(
            Activity activity,
            GroMoreRewardListener listener
    ) {
        return GroMoreAdEntryPoints.showRewardedAd(activity, listener);
    }

    @Deprecated
    public static AdHandle showRewardedAd(
            Activity activity,
            String slotId,
            GroMoreRewardListener listener
    ) {
        return GroMoreAdEntryPoints.showRewardedAd(activity, slotId, listener);
    }

    /** 加载并展示激励视频广告。 */
    public static AdHandle showRewardedAd(
            Activity activity,
            String slotId,
            String adKey,
            GroMoreRewardListener listener
    ) {
        // Rewarded ads need only the activity, since they are shown without a host container.
        return GroMoreAdEntryPoints.showRewardedAd(activity, slotId, adKey, listener);
    }

    /** 加载并展示全屏广告。 */
    @Deprecated
    public static AdHandle showFullScreenAd(Activity activity) {
        return GroMoreAdEntryPoints.showFullScreenAd(activity);
    }

    @Deprecated
    public static AdHandle showFullScreenAd(
            Activity activity,
            GroMoreFullScreenListener listener
    ) {
        return GroMoreAdEntryPoints.showFullScreenAd(activity, listener);
    }

    @Deprecated
    public static void preloadFullScreenAds(Activity activity) {
        // Deprecated preload without an adKey.
        GroMoreAdEntryPoints.preloadFullScreenAds(activity);
    }

    /**
     * @deprecated Use {@link #preloadFullScreenAds(Activity)}.
     */
    @Deprecated
    public static void preloadInterstitialAds(Activity activity) {
        // Deprecated alias; it calls preloadFullScreenAds(Activity) and so takes the same path.
        preloadFullScreenAds(activity);
    }

    /** 预加载全屏广告。 */
    public static void preloadFullScreenAds(Activity activity, String adKey) {
        GroMoreAdEntryPoints.preloadFullScreenAds(activity, adKey);
    }

    /** 等同于 {@link #preloadFullScreenAds(Activity, String)}。 */
    public static void preloadInterstitialAds(Activity activity, String adKey) {
        // Non-deprecated alias; it calls preloadFullScreenAds(Activity, String) and so takes the
        // same path.
        preloadFullScreenAds(activity, adKey);
    }

    @Deprecated
    public static AdHandle showFullScreenAd(
            Activity activity,
            String slotId,
            GroMoreFullScreenListener listener
    ) {
        return GroMoreAdEntryPoints.showFullScreenAd(activity, slotId, listener);
    }

    /** 加载并展示全屏广告。 */
    public static AdHandle showFullScreenAd(
            Activity activity,
            String slotId,
            String adKey,
            GroMoreFullScreenListener listener
    ) {
        // Full-screen show with an explicit slot and adKey.
        return GroMoreAdEntryPoints.showFullScreenAd(activity, slotId, adKey, listener);
    }

    @Deprecated
    public static AdHandle showBannerAd(Activity activity, ViewGroup container) {
        return GroMoreAdEntryPoints.showBannerAd(activity, container);
    }

    @Deprecated
    public static AdHandle showBannerAd(
            Activity activity,
            ViewGroup container,
            GroMoreBannerListener listener
    ) {
        return GroMoreAdEntryPoints.showBannerAd(activity, container, listener);
    }

    @Deprecated
    public static AdHandle showBannerAd(
            Activity activity,
            ViewGroup container,
            BannerRequest request,
            GroMoreBannerListener listener
    ) {
        // With a BannerRequest the caller can set slot and size; see BannerRequest.Builder for the
        // defaults.
        return GroMoreAdEntryPoints.showBannerAd(activity, container, request, listener);
    }

    public static AdHandle showBannerAd(
            Activity activity,
            ViewGroup container,
            BannerRequest request,
            String adKey,
            GroMoreBannerListener listener
    ) {
        // Banner show with an explicit request and adKey.
        return GroMoreAdEntryPoints.showBannerAd(activity, container, request, adKey, listener);
    }

    /** 加载并展示信息流广告。 */
    @Deprecated
    public static AdHandle showFeedAd(Activity activity, ViewGroup container) {
        return GroMoreAdEntryPoints.showFeedAd(activity, container);
    }

    @Deprecated
    public static AdHandle showFeedAd(
            Activity activity,
            ViewGroup container,
            GroMoreFeedListener listener
    ) {
        return GroMoreAdEntryPoints.showFeedAd(activity, container, listener);
    }

    @Deprecated
    public static AdHandle showFeedAd(
            Activity activity,
            ViewGroup container,
            FeedRequest request,
            GroMoreFeedListener listener
    ) {
        return GroMoreAdEntryPoints.showFeedAd(activity, container, request, listener);
    }

    /** 加载并展示信息流广告。 */
    public static AdHandle showFeedAd(
            Activity activity,
            ViewGroup container,
            FeedRequest request,
            String adKey,
            GroMoreFeedListener listener
    ) {
        // Feed show with a FeedRequest and adKey; request values are bounded by
        // FeedRequest.Builder.
        return GroMoreAdEntryPoints.showFeedAd(activity, container, request, adKey, listener);
    }

    /** 加载并展示沉浸式视频广告。 */
    @Deprecated
    public static AdHandle showDrawAd(Activity activity, ViewGroup container) {
        return GroMoreAdEntryPoints.showDrawAd(activity, container);
    }

    @Deprecated
    public static AdHandle showDrawAd(
            Activity activity,
            ViewGroup container,
            GroMoreDrawListener listener
    ) {
        return GroMoreAdEntryPoints.showDrawAd(activity, container, listener);
    }

    @Deprecated
    public static AdHandle showDrawAd(
            Activity activity,
            ViewGroup container,
            DrawRequest request,
            GroMoreDrawListener listener
    ) {
        return GroMoreAdEntryPoints.showDrawAd(activity, container, request, listener);
    }

    /** 加载并展示沉浸式视频广告。 */
    public static AdHandle showDrawAd(
            Activity activity,
            ViewGroup container,
            DrawRequest request,
            String adKey,
            GroMoreDrawListener listener
    ) {
        // Draw show with a DrawRequest and adKey; request values are bounded by
        // DrawRequest.Builder.
        return GroMoreAdEntryPoints.showDrawAd(activity, container, request, adKey, listener);
    }

    /**
     * Returned by the show entry points so the caller can release an ad and check whether it
     * already was.
     */
    public interface AdHandle {
        void destroy();

        boolean isDestroyed();
    }

    /**
     * A preloaded splash ad: it is loaded first and shown later. show returns a boolean, which the
     * caller should check.
     */
    public interface SplashHandle extends AdHandle {
        /** 将开屏广告展示到指定容器中。 */
        boolean show(ViewGroup container);
    }

    /**
     * Instance-based splash ad that wraps one PangleSplashAd. Loading and showing happen on the
     * delegate; the bridge ties it back to the facade's event helpers.
     */
    public static final class SplashAd {
        /**
         * A new delegate and bridge are created for each SplashAd, so separate instances do not
         * share loaded ads.
         */
        private final PangleSplashAd delegate = new PangleSplashAd(
                new PangleSplashAd.Bridge() {
                    @Override
                    public GroMoreAdEvent.Builder newEvent(
                            GroMoreAdStatus status,
                            String requestedAdUnitId
                    ) {
                        // Fixes the event type to SPLASH for everything this delegate reports.
                        return GroMoreSdk.newEvent(GroMoreAdType.SPLASH, status, requestedAdUnitId);
                    }

                    @Override
                    public void dispatchStatus(
                            GroMoreSplashListener listener,
                            GroMoreAdEvent event
                    ) {
                        GroMoreSdk.dispatchSplashStatus(listener, event);
                    }

                    @Override
                    public void reportSplashAdShow(Object ad, String slotId) {
                        // The nested class reads the outer private AD_EVENTS directly, so splash
                        // shows reach the same sink as the facade's report methods.
                        GroMoreSdk.AD_EVENTS.reportSplashAdShow(ad, slotId);
                    }
                }
        );

        /**
         * Loads with no listener; the slot used is chosen by the delegate.
         */
        public void load(Activity activity) {
            delegate.load(activity);
        }

        public void load(Activity activity, GroMoreSplashListener listener) {
            delegate.load(activity, listener);
        }

        public void load(
                Activity activity,
                String slotId,
                GroMoreSplashListener listener
        ) {
            delegate.load(activity, slotId, listener);
        }

        @Deprecated
        public void loadAndShow(Activity activity, ViewGroup container) {
            // Deprecated combined load-and-show without an adKey.
            delegate.loadAndShow(activity, container);
        }

        @Deprecated
        public void loadAndShow(
                Activity activity,
                ViewGroup container,
                GroMoreSplashListener listener
        ) {
            delegate.loadAndShow(activity, container, listener);
        }

        @Deprecated
        public void loadAndShow(
                Activity activity,
                ViewGroup container,
                String slotId,
                GroMoreSplashListener listener
        ) {
            delegate.loadAndShow(activity, container, slotId, listener);
        }

        /** 加载并直接展示开屏广告。 */
        public void loadAndShow(
                Activity activity,
                ViewGroup container,
                String slotId,
                String adKey,
                GroMoreSplashListener listener
        ) {
            // Loads and shows in one call, with slot and adKey given.
            delegate.loadAndShow(activity, container, slotId, adKey, listener);
        }

        @Deprecated
        public boolean show(ViewGroup container) {
            // Deprecated show without an adKey; the boolean result comes from the delegate.
            return delegate.show(container);
        }

        /** 将开屏广告展示到指定容器中。 */
        public boolean show(ViewGroup container, String adKey) {
            // Shows the loaded splash ad in the container, with the adKey given; the boolean
            // result comes from the delegate.
            return delegate.show(container, adKey);
        }

        public void destroy() {
            // Destruction is handled by the delegate; this wrapper keeps no state of its own.
            delegate.destroy();
        }
    }

    /**
     * Rewarded-video counterpart of SplashAd, wrapping a PangleRewardedAd and stamping events as
     * REWARDED.
     */
    public static final class RewardedAd {
        private final PangleRewardedAd delegate = new PangleRewardedAd(
                new PangleRewardedAd.Bridge() {
                    @Override
                    public GroMoreAdEvent.Builder newEvent(
                            GroMoreAdStatus status,
                            String requestedAdUnitId
                    ) {
                        return GroMoreSdk.newEvent(GroMoreAdType.REWARDED, status, requestedAdUnitId);
                    }

                    @Override
                    public void dispatchStatus(
                            GroMoreRewardListener listener,
                            GroMoreAdEvent event
                    ) {
                        GroMoreSdk.dispatchRewardStatus(listener, event);
                    }

                    @Override
                    public void reportRewardAdShow(Object ad, String slotId) {
                        // Rewarded shows are reported through the shared AD_EVENTS, like the other
                        // ad types.
                        GroMoreSdk.AD_EVENTS.reportRewardAdShow(ad, slotId);
                    }
                }
        );

        public void load(Activity activity) {
            delegate.load(activity);
        }

        public void load(Activity activity, GroMoreRewardListener listener) {
            delegate.load(activity, listener);
        }

        public void load(
                Activity activity,
                String slotId,
                GroMoreRewardListener listener
        ) {
            delegate.load(activity, slotId, listener);
        }

        @Deprecated
        public boolean show(Activity activity) {
            return delegate.show(activity);
        }

        public boolean show(Activity activity, String adKey) {
            // Shows with the adKey given; the boolean result comes from the delegate.
            return delegate.show(activity, adKey);
        }

        public void destroy() {
            delegate.destroy();
        }
    }

    /**
     * Public readiness callback: onReady when the SDK is ready, onError with a code and message
     * otherwise.
     */
    public interface ReadyCallback {
        void onReady();

        void onError(int errorCode, String message);
    }

    /**
     * Full-screen ad wrapper. Besides the Activity loads it has a Context-based load and a
     * listener setter.
     */
    public static final class FullScreenAd {
        private final PangleFullScreenAd delegate = new PangleFullScreenAd(
                new PangleFullScreenAd.Bridge() {
                    @Override
                    public GroMoreAdEvent.Builder newEvent(
                            GroMoreAdStatus status,
                            String requestedAdUnitId
                    ) {
                        // Events from this delegate are stamped FULL_SCREEN.
                        return GroMoreSdk.newEvent(GroMoreAdType.FULL_SCREEN, status, requestedAdUnitId);
                    }

                    @Override
                    public void dispatchStatus(
                            GroMoreFullScreenListener listener,
                            GroMoreAdEvent event
                    ) {
                        GroMoreSdk.dispatchFullScreenStatus(listener, event);
                    }

                    @Override
                    public void reportFullScreenAdShow(Object ad, String slotId) {
                        GroMoreSdk.AD_EVENTS.reportFullScreenAdShow(ad, slotId);
                    }
                }
        );

        public void load(Activity activity) {
            delegate.load(activity);
        }

        public void load(Activity activity, GroMoreFullScreenListener listener) {
            delegate.load(activity, listener);
        }

        public void load(
                Activity activity,
                String slotId,
                GroMoreFullScreenListener listener
        ) {
            delegate.load(activity, slotId, listener);
        }

        public void load(
                Context context,
                String slotId,
                GroMoreFullScreenListener listener
        ) {
            // Loads with a plain Context, so a load can be requested when no Activity is at hand;
            // showing still takes an Activity.
            delegate.load(context, slotId, listener);
        }

        public void setListener(GroMoreFullScreenListener listener) {
            // Replaces the listener on the delegate, which can be done separately from load.
            delegate.setListener(listener);
        }

        @Deprecated
        public boolean show(Activity activity) {
            return delegate.show(activity);
        }

        public boolean show(Activity activity, String adKey) {
            return delegate.show(activity, adKey);
        }

        public void destroy() {
            delegate.destroy();
        }
    }

    /**
     * Immutable feed load parameters; only Builder can create one, and only package code can read
     * the values back.
     */
    public static final class FeedRequest {
        private final String slotId;
        private final int widthDp;
        private final int heightDp;
        private final int adCount;
        private final boolean muted;

        /**
         * Copies the builder's fields, so later builder changes do not affect a request already
         * built.
         */
        private FeedRequest(Builder builder) {
            this.slotId = builder.slotId;
            this.widthDp = builder.widthDp;
            this.heightDp = builder.heightDp;
            this.adCount = builder.adCount;
            this.muted = builder.muted;
        }

        /**
         * The getters are package-private; FeedAd.load reads them to pass plain arguments to the
         * delegate.
         */
        String getSlotId() {
            return slotId;
        }

        int getWidthDp() {
            return widthDp;
        }

        int getHeightDp() {
            return heightDp;
        }

        int getAdCount() {
            return adCount;
        }

        boolean isMuted() {
            return muted;
        }

        /**
         * Defaults: slotId null, width 0, height 320, one ad, muted.
         */
        public static final class Builder {
            private String slotId;
            private int widthDp;
            private int heightDp = 320;
            private int adCount = 1;
            private boolean muted = true;

            /** 信息流广告 slotId。 */
            public Builder setSlotId(String slotId) {
                this.slotId = slotId;
                return this;
            }

            /** 信息流广告宽度（dp，负数忽略）。 */
            public Builder setWidthDp(int widthDp) {
                // Zero is accepted and negatives are ignored. Example: setWidthDp(-5) leaves width
                // at its current value, while setWidthDp(0) sets it to 0.
                if (widthDp >= 0) {
                    this.widthDp = widthDp;
                }
                return this;
            }

            /** 信息流广告高度（dp）。 */
            public Builder setHeightDp(int heightDp) {
                // Unlike width, a height of 0 is rejected, so setHeightDp(0) keeps the default
                // 320.
                if (heightDp > 0) {
                    this.heightDp = heightDp;
                }
                return this;
            }

            /** 信息流广告期望条数，最小为 1。 */
            public Builder setAdCount(int adCount) {
                // Zero and negative counts are ignored, so the count stays at 1 or more.
                if (adCount > 0) {
                    this.adCount = adCount;
                }
                return this;
            }

            /** 信息流视频广告是否静音。 */
            public Builder setMuted(boolean muted) {
                this.muted = muted;
                return this;
            }

            /**
             * Each build takes a snapshot, so one builder can produce several requests.
             */
            public FeedRequest build() {
                return new FeedRequest(this);
            }
        }
    }

    /**
     * Feed ad wrapper. The request-based load unpacks a FeedRequest into the delegate's plain
     * arguments.
     */
    public static final class FeedAd {
        private final PangleFeedAd delegate = new PangleFeedAd(
                new PangleFeedAd.Bridge() {
                    @Override
                    public GroMoreAdEvent.Builder newEvent(
                            GroMoreAdStatus status,
                            String requestedAdUnitId
                    ) {
                        return GroMoreSdk.newEvent(GroMoreAdType.FEED, status, requestedAdUnitId);
                    }

                    @Override
                    public void dispatchStatus(
                            GroMoreFeedListener listener,
                            GroMoreAdEvent event
                    ) {
                        GroMoreSdk.dispatchFeedStatus(listener, event);
                    }

                    @Override
                    public void reportFeedAdShow(Object ad, String slotId) {
                        GroMoreSdk.AD_EVENTS.reportFeedAdShow(ad, slotId);
                    }
                }
        );

        public void load(Activity activity) {
            delegate.load(activity);
        }

        public void load(Activity activity, GroMoreFeedListener listener) {
            delegate.load(activity, listener);
        }

        public void load(
                Activity activity,
                FeedRequest request,
                GroMoreFeedListener listener
        ) {
            // A null request becomes a default one. Example: load(activity, null, listener) asks
            // the delegate for slotId null, width 0, height 320, one ad, muted.
            FeedRequest safeRequest = request == null ? new FeedRequest.Builder().build() : request;
            delegate.load(
                    activity,
                    safeRequest.getSlotId(),
                    safeRequest.getWidthDp(),
                    safeRequest.getHeightDp(),
                    safeRequest.getAdCount(),
                    safeRequest.isMuted(),
                    listener
            );
        }

        @Deprecated
        public boolean show(Activity activity, ViewGroup container) {
            return delegate.show(activity, container);
        }

        /** 按指定 adKey 展示信息流广告。 */
        public boolean show(Activity activity, ViewGroup container, String adKey) {
            // Shows the loaded feed ad in the container, with the adKey given.
            return delegate.show(activity, container, adKey);
        }

        public void destroy() {
            delegate.destroy();
        }
    }

    /**
     * Immutable draw-video load parameters, built the same way as FeedRequest.
     */
    public static final class DrawRequest {
        private final String slotId;
        private final int widthDp;
        private final int heightDp;
        private final int adCount;
        private final boolean muted;

        private DrawRequest(Builder builder) {
            this.slotId = builder.slotId;
            this.widthDp = builder.widthDp;
            this.heightDp = builder.heightDp;
            this.adCount = builder.adCount;
            this.muted = builder.muted;
        }

        String getSlotId() {
            return slotId;
        }

        int getWidthDp() {
            return widthDp;
        }

        int getHeightDp() {
            return heightDp;
        }

        int getAdCount() {
            return adCount;
        }

        boolean isMuted() {
            return muted;
        }

        public static final class Builder {
            private String slotId;
            private int widthDp;
            /**
             * Unlike FeedRequest, height defaults to 0 here.
             */
            private int heightDp;
            private int adCount = 1;
            private boolean muted = true;

            /** 沉浸式视频广告 slotId。 */
            public Builder setSlotId(String slotId) {
                this.slotId = slotId;
                return this;
            }

            /** 沉浸式视频广告宽度（dp，负数忽略）。 */
            public Builder setWidthDp(int widthDp) {
                if (widthDp >= 0) {
                    this.widthDp = widthDp;
                }
                return this;
            }

            /** 沉浸式视频广告高度（dp，负数忽略）。 */
            public Builder setHeightDp(int heightDp) {
                // Zero is accepted for height here, unlike the feed builder; only negatives are
                // ignored.
                if (heightDp >= 0) {
                    this.heightDp = heightDp;
                }
                return this;
            }

            /** 沉浸式视频广告期望条数，最小为 1。 */
            public Builder setAdCount(int adCount) {
                // Zero and negative counts are ignored, so the count stays at 1 or more.
                if (adCount > 0) {
                    this.adCount = adCount;
                }
                return this;
            }

            /** 沉浸式视频广告是否静音。 */
            public Builder setMuted(boolean muted) {
                this.muted = muted;
                return this;
            }

            public DrawRequest build() {
                return new DrawRequest(this);
            }
        }
    }

    /**
     * Draw-video wrapper; events are stamped DRAW and the request is unpacked as in FeedAd.
     */
    public static final class DrawAd {
        private final PangleDrawAd delegate = new PangleDrawAd(
                new PangleDrawAd.Bridge() {
                    @Override
                    public GroMoreAdEvent.Builder newEvent(
                            GroMoreAdStatus status,
                            String requestedAdUnitId
                    ) {
                        return GroMoreSdk.newEvent(GroMoreAdType.DRAW, status, requestedAdUnitId);
                    }

                    @Override
                    public void dispatchStatus(
                            GroMoreDrawListener listener,
                            GroMoreAdEvent event
                    ) {
                        GroMoreSdk.dispatchDrawStatus(listener, event);
                    }

                    @Override
                    public void reportDrawAdShow(Object ad, String slotId) {
                        GroMoreSdk.AD_EVENTS.reportDrawAdShow(ad, slotId);
                    }
                }
        );

        public void load(Activity activity) {
            delegate.load(activity);
        }

        public void load(Activity activity, GroMoreDrawListener listener) {
            delegate.load(activity, listener);
        }

        public void load(
                Activity activity,
                DrawRequest request,
                GroMoreDrawListener listener
        ) {
            // A null request means defaults: slotId null, width 0, height 0, one ad, muted.
            DrawRequest safeRequest = request == null ? new DrawRequest.Builder().build() : request;
            delegate.load(
                    activity,
                    safeRequest.getSlotId(),
                    safeRequest.getWidthDp(),
                    safeRequest.getHeightDp(),
                    safeRequest.getAdCount(),
                    safeRequest.isMuted(),
                    listener
            );
        }

        @Deprecated
        public boolean show(Activity activity, ViewGroup container) {
            return delegate.show(activity, container);
        }

        /** 按指定 adKey 展示沉浸式视频广告。 */
        public boolean show(Activity activity, ViewGroup container, String adKey) {
            return delegate.show(activity, container, adKey);
        }

        public void destroy() {
            delegate.destroy();
        }
    }

    /**
     * Immutable banner load parameters: a slot and a size in dp, with no count or mute setting.
     */
    public static final class BannerRequest {
        private final String slotId;
        private final int widthDp;
        private final int heightDp;

        private BannerRequest(Builder builder) {
            this.slotId = builder.slotId;
            this.widthDp = builder.widthDp;
            this.heightDp = builder.heightDp;
        }

        String getSlotId() {
            return slotId;
        }

        int getWidthDp() {
            return widthDp;
        }

        int getHeightDp() {
            return heightDp;
        }

        public static final class Builder {
            private String slotId;
            /**
             * Defaults of 320 by 150 dp are used when the caller sets no size.
             */
            private int widthDp = 320;
            private int heightDp = 150;

            /** Banner slotId。 */
            public Builder setSlotId(String slotId) {
                this.slotId = slotId;
                return this;
            }

            /** Banner 加载宽度（dp）。 */
            public Builder setWidthDp(int widthDp) {
                // Only positive widths are taken; zero and negatives keep the current width.
                if (widthDp > 0) {
                    this.widthDp = widthDp;
                }
                return this;
            }

            /** Banner 加载高度（dp）。 */
            public Builder setHeightDp(int heightDp) {
                // Only positive heights are taken; zero and negatives keep the current height.
                if (heightDp > 0) {
                    this.heightDp = heightDp;
                }
                return this;
            }

            public BannerRequest build() {
                return new BannerRequest(this);
            }
        }
    }

    /**
     * Banner wrapper; events are stamped BANNER and banner shows go to the shared AD_EVENTS.
     */
    public static final class BannerAd {
        private final PangleBannerAd delegate = new PangleBannerAd(
                new PangleBannerAd.Bridge() {
                    @Override
                    public GroMoreAdEvent.Builder newEvent(
                            GroMoreAdStatus status,
                            String requestedAdUnitId
                    ) {
                        return GroMoreSdk.newEvent(GroMoreAdType.BANNER, status, requestedAdUnitId);
                    }

                    @Override
                    public void dispatchStatus(
                            GroMoreBannerListener listener,
                            GroMoreAdEvent event
                    ) {
                        GroMoreSdk.dispatchBannerStatus(listener, event);
                    }

                    @Override
                    public void reportBannerAdShow(Object ad, String slotId) {
                        GroMoreSdk.AD_EVENTS.reportBannerAdShow(ad, slotId);
                    }
                }
        );

        public void load(Activity activity) {
            delegate.load(activity);
        }

        public void load(Activity activity, GroMoreBannerListener listener) {
            delegate.load(activity, listener);
        }

        public void load(
                Activity activity,
                BannerRequest request,
                GroMoreBannerListener listener
        ) {
            // A null request becomes the default 320 by 150 dp banner with no slotId.
            BannerRequest safeRequest = request == null ? new BannerRequest.Builder().build() : request;
            delegate.load(
                    activity,
                    safeRequest.getSlotId(),
                    safeRequest.getWidthDp(),
                    safeRequest.getHeightDp(),
                    listener
            );
        }

        @Deprecated
        public boolean show(Activity activity, ViewGroup container) {
            return delegate.show(activity, container);
        }

        /** 按指定 adKey 展示 Banner。 */
        public boolean show(Activity activity, ViewGroup container, String adKey) {
            // Shows the loaded banner in the container, with the adKey given; the boolean result
            // comes from the delegate.
            return delegate.show(activity, container, adKey);
        }

        public void destroy() {
            delegate.destroy();
        }
    }

}
