/*
 * Fetches the remote ad switch for the app, applies the outcome to GroMoreSdk and reports it to an
 * optional listener. fetchAndApply may first start a thread that waits up to 3000ms for an OAID,
 * and only the first eligible request in the process does so. prepareRequest then builds the query
 * map, taking each request value first and falling back to the current SDK config, the environment
 * and the package info. A cached result for the query's fingerprint is resolved and applied before
 * the network call runs. A successful response is cached and applied, while any failure calls
 * onFailure and resolves a fallback from the cache; each completion path shown ends with
 * notifyTerminal.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.fenrizo.ads.AdMode;
import com.fenrizo.ads.gromore.internal.network.GroMoreNetworkServices;
import com.fenrizo.ads.gromore.internal.network.RxFireAndForget;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.fenrizo.ads.gromore.GroMoreHostConfig.firstNonEmpty;

/**
 * Network client for the ad switch endpoint.
 */
final class GroMoreAdSwitchClient {
    private static final String TAG = "GroMoreAdSwitch";
    /**
     * Created once when the class loads and shared by every fetch.
     */
    private static final GroMoreAdSwitchApi API = GroMoreNetworkServices.createService(GroMoreAdSwitchApi.class);
    /**
     * One-time latch for the OAID wait, flipped by compareAndSet in shouldWaitForInitialOaid. Once
     * it is set, later requests never wait, even if the first wait ended without an OAID.
     */
    private static final AtomicBoolean INITIAL_OAID_WAIT_CONSUMED = new AtomicBoolean(false);
    private static final InitialOaidWaiter INITIAL_OAID_WAITER = InitialOaidWaiter.createDefault();

    /**
     * Called once a fetch has finished, whether it succeeded, failed or was rejected before any
     * request was sent; notifyTerminal swallows anything it throws.
     */
    interface TerminalCallback {
        void onTerminal();
    }

    private GroMoreAdSwitchClient() {
    }

    static void fetchAndApply(Context context,
                              GroMoreAdSwitchRequest request,
                              GroMoreAdSwitchListener listener) {
        fetchAndApply(context, request, listener, null);
    }

    static void fetchAndApply(Context context,
                              GroMoreAdSwitchRequest request,
                              GroMoreAdSwitchListener listener,
                              TerminalCallback terminalCallback) {
        // Only the application context is kept, because it is captured by the wait thread and the
        // async callbacks. A null context stays null and is rejected in fetchPreparedAndApply.
        Context appContext = context != null ? context.getApplicationContext() : null;
        if (shouldWaitForInitialOaid(appContext, request)) {
            fetchAfterInitialOaidWait(appContext, request, listener, terminalCallback);
            return;
        }
        fetchPreparedAndApply(appContext, request, listener, terminalCallback);
    }

    private static void fetchAfterInitialOaidWait(Context appContext,
                                                  GroMoreAdSwitchRequest request,
                                                  GroMoreAdSwitchListener listener,
                                                  TerminalCallback terminalCallback) {
        try {
            // The wait can block for up to 3000ms, so it runs on its own thread and the fetch
            // continues on that thread afterwards; the caller returns at once.
            new Thread(() -> {
                waitForInitialOaid(appContext);
                fetchPreparedAndApply(appContext, request, listener, terminalCallback);
            }, "GroMore-OAID-AdSwitch").start();
        } catch (Throwable t) {
            // If the thread cannot be started, the fetch runs right away on the caller's thread
            // with no wait.
            GroMoreLogger.w(TAG, "Start initial OAID wait thread failed; ad switch continues without waiting.", t);
            fetchPreparedAndApply(appContext, request, listener, terminalCallback);
        }
    }

    /**
     * Returns true at most once per process, and only when the request has no OAID and the waiter
     * holds none for the current config. The latch is checked last, so requests that need no wait
     * do not use up the single wait.
     */
    private static boolean shouldWaitForInitialOaid(Context context, GroMoreAdSwitchRequest request) {
        if (context == null || request == null) {
            return false;
        }
        if (ReportPayloadSanitizer.trimToNull(request.getOaid()) != null) {
            return false;
        }
        GroMoreSdkConfig currentConfig = resolveCurrentSdkConfig(context);
        if (INITIAL_OAID_WAITER.hasOaid(context, currentConfig)) {
            return false;
        }
        return INITIAL_OAID_WAIT_CONSUMED.compareAndSet(false, true);
    }

    private static void waitForInitialOaid(Context context) {
        GroMoreSdkConfig sdkConfig = resolveCurrentSdkConfig(context);
        GroMoreLogger.i(TAG, sdkConfig, "Waiting up to 3000ms for OAID before first ad switch.");
        // The returned value is only logged here; prepareRequest reads the OAID again through
        // AdSwitchSignalCollector.
        String oaid = INITIAL_OAID_WAITER.waitForOaid(context, sdkConfig, 3000L);
        if (ReportPayloadSanitizer.trimToNull(oaid) != null) {
            GroMoreLogger.i(TAG, sdkConfig, "First ad switch starts with OAID. oaid="
                    + ReportPayloadSanitizer.logId(sdkConfig, oaid));
        } else {
            GroMoreLogger.w(TAG, sdkConfig, "First ad switch starts without OAID after waiting.");
        }
    }

    private static GroMoreSdkConfig resolveCurrentSdkConfig(Context context) {
        ReportEnvironment environment = ReportEnvironment.fromCurrentSdk(context, false);
        // Yields null when no environment could be built, and callers pass that null config on.
        return environment != null ? environment.sdkConfig : null;
    }

    private static void fetchPreparedAndApply(Context context,
                                              GroMoreAdSwitchRequest request,
                                              GroMoreAdSwitchListener listener,
                                              TerminalCallback terminalCallback) {
        if (context == null) {
            // With no context the fallback runs with a null context and no fingerprint, and no
            // request is sent.
            resolveWithFallback(-1, "context == null", listener, null, null);
            notifyTerminal(terminalCallback);
            return;
        }
        PreparedRequest preparedRequest = prepareRequest(context, request);
        if (preparedRequest == null) {
            // A null PreparedRequest only arises from a null request.
            resolveWithFallback(-1, "ad switch request is invalid", listener, context, null);
            notifyTerminal(terminalCallback);
            return;
        }
        if (preparedRequest.error != null) {
            GroMoreLogger.w(TAG, "Ad switch request is invalid.");
            resolveWithFallback(-1, preparedRequest.error, listener, context, null);
            notifyTerminal(terminalCallback);
            return;
        }

        // The same fingerprint is used to read the cache here, is stored in the network result,
        // and is passed to every fallback. Reads and writes therefore refer to the same set of
        // query parameters.
        String requestFingerprint = AdSwitchRequestFingerprint.fromQuery(preparedRequest.queryMap);
        GroMoreAdSwitchResult cached = AdSwitchCache.read(context, requestFingerprint, System.currentTimeMillis());
        // The cached result, which may be null, is resolved before the network call, so the SDK
        // can act on a known state at once. The listener may later get a second onResolved from
        // the network result.
        AdSwitchResolver.Decision cachedDecision = AdSwitchResolver.resolveInitial(cached);
        applyDecision(cachedDecision, listener);
        if (cachedDecision.result != null) {
            logResolved(cachedDecision.result);
        }

        GroMoreLogger.i(TAG, "Request ad switch. endpoint=" + GroMoreLogger.safeEndpoint(preparedRequest.requestUrl));
        GroMoreLogger.requestBody(TAG, "Ad switch request params", redactSensitiveQuery(preparedRequest.queryMap));
        // The call runs on the io scheduler, and both callbacks run asynchronously after this
        // method has returned.
        RxFireAndForget.subscribe(
                RxFireAndForget.io(API.getAdSwitch(preparedRequest.requestUrl, preparedRequest.queryMap)),
                response -> {
                    GroMoreLogger.responseBody(TAG, "Ad switch response", response);
                    if (response == null) {
                        resolveWithFallback(-1, "ad switch response is null", listener, context, requestFingerprint);
                        notifyTerminal(terminalCallback);
                        return;
                    }
                    GroMoreLogger.i(TAG, "Ad switch response. code=" + response.code);

                    // Only code 200 with a data body counts as success. Any other code, and a 200
                    // with null data, goes to the fallback with the server's code.
                    if (response.code == 200 && response.data != null) {
                        GroMoreAdSwitchResult networkResult = buildNetworkResult(response, requestFingerprint);
                        // Stored so that later fetches with the same fingerprint can resolve from
                        // it, either at the start or on failure.
                        AdSwitchCache.write(context, networkResult);
                        AdSwitchResolver.Decision remoteDecision = AdSwitchResolver.resolveRemote(networkResult);
                        applyDecision(remoteDecision, listener);
                        logResolved(remoteDecision.result);
                        notifyTerminal(terminalCallback);
                        return;
                    }

                    GroMoreLogger.w(TAG, "Ad switch non-200 or empty data. code=" + response.code);
                    resolveWithFallback(response.code,
                            ReportPayloadSanitizer.sanitizeMessage(response.message, "ad switch request failed"),
                            listener,
                            context,
                            requestFingerprint);
                    notifyTerminal(terminalCallback);
                },
                throwable -> {
                    resolveWithFallback(-1,
                            resolveFailureMessage(throwable, "ad switch request failed"),
                            listener,
                            context,
                            requestFingerprint);
                    notifyTerminal(terminalCallback);
                });
    }

    /**
     * The listener gets onFailure first with the sanitized message. resolveFailure then decides
     * from the cached entry for the fingerprint, and may also apply a result and call onResolved.
     * Example: a network exception gives onFailure(-1, message), then whatever resolveFailure
     * picks from the cache.
     */
    private static void resolveWithFallback(int code,
                                            String message,
                                            GroMoreAdSwitchListener listener,
                                            Context context,
                                            String requestFingerprint) {
        String safeMessage = ReportPayloadSanitizer.sanitizeMessage(message, "ad switch request failed");
        GroMoreLogger.w(TAG, "Ad switch request failed. code=" + code);
        if (listener != null) {
            listener.onFailure(code, safeMessage);
        }

        GroMoreAdSwitchResult cached = AdSwitchCache.read(context, requestFingerprint, System.currentTimeMillis());
        AdSwitchResolver.Decision failureDecision = AdSwitchResolver.resolveFailure(code,
                safeMessage,
                System.currentTimeMillis(),
                cached);
        applyDecision(failureDecision, listener);
        if (failureDecision.result != null) {
            logResolved(failureDecision.result);
        }
    }

    /**
     * When shouldApply is set without a result, the SDK is put into the pending state instead. The
     * listener is only notified when there is a result to hand over.
     */
    private static void applyDecision(AdSwitchResolver.Decision decision, GroMoreAdSwitchListener listener) {
        if (decision == null) {
            return;
        }
        if (decision.shouldApply) {
            if (decision.result != null) {
                GroMoreSdk.applyAdSwitchResult(decision.result);
            } else {
                GroMoreSdk.setAdSwitchPending();
            }
        }
        if (decision.shouldNotify && listener != null && decision.result != null) {
            listener.onResolved(decision.result);
        }
    }

    private static void logResolved(GroMoreAdSwitchResult result) {
        if (result == null) {
            return;
        }
        GroMoreLogger.i(TAG, "Ad switch resolved. source=" + result.getSource()
                + ", adEnabled=" + result.isAdsEnabled()
                + ", adMode=" + result.getAdMode()
                + ", mode=" + result.getMode()
                + ", reason=" + result.getDisabledReason()
                + ", ttl=" + result.getTtlSeconds()
                + ", keyCount=" + result.getEnabledAdKeys().size()
                + ", configs=" + new TreeSet<>(result.getEnabledAdKeys()));
    }

    private static void notifyTerminal(TerminalCallback terminalCallback) {
        if (terminalCallback == null) {
            return;
        }
        try {
            terminalCallback.onTerminal();
        } catch (Throwable ignored) {
            // Failures thrown by the callback are ignored.
        }
    }

    /**
     * Works on a copy, so the map sent to the API keeps the real OAID and only the logged copy is
     * masked.
     */
    private static Map<String, String> redactSensitiveQuery(Map<String, String> queryMap) {
        if (queryMap == null || queryMap.isEmpty()) {
            return queryMap;
        }
        Map<String, String> redacted = new LinkedHashMap<>(queryMap);
        String oaid = redacted.get("oaid");
        if (oaid != null) {
            redacted.put("oaid", ReportPayloadSanitizer.logId(oaid));
        }
        return redacted;
    }

    /**
     * Returns null only for a null request. Otherwise it returns a PreparedRequest holding either
     * an error or a full query map. An explicit URL is checked before anything else, and a missing
     * URL falls back to the endpoint resolver.
     */
    private static PreparedRequest prepareRequest(Context context, GroMoreAdSwitchRequest request) {
        if (request == null) {
            return null;
        }
        String requestUrl = ReportPayloadSanitizer.trimToNull(request.getRequestUrl());
        if (requestUrl != null && !ReportPayloadSanitizer.isValidHttpUrl(requestUrl)) {
            return new PreparedRequest(requestUrl, null,
                    "ad switch requestUrl is invalid");
        }

        ReportEnvironment environment = ReportEnvironment.fromCurrentSdk(context, false);
        GroMoreSdkConfig sdkConfig = environment != null ? environment.sdkConfig : null;
        if (requestUrl == null) {
            requestUrl = new ReportEndpointResolver(environment).adSwitchUrl(null);
        }
        String track = firstNonEmpty(request.getTrack(), sdkConfig != null ? sdkConfig.getTrack() : null);
        String appMark = firstNonEmpty(request.getAppMark(), sdkConfig != null ? sdkConfig.getAppMark() : null);
        boolean hasCompleteTrack = track != null && appMark != null;
        // track and appMark must come as a pair: one without the other is an error. With both
        // missing, packageName becomes the only locator.
        if (track == null || appMark == null) {
            if (track != null || appMark != null) {
                return new PreparedRequest(requestUrl, null,
                        "track and appMark must be configured together");
            }
        }

        String appId = firstNonEmpty(request.getAppId(), sdkConfig != null ? sdkConfig.getApiAppId() : null);
        String packageName = firstNonEmpty(request.getPackageName(), environment != null ? environment.packageName : null);
        if (packageName == null) {
            // Last fallback for the package is the context's own package name.
            packageName = ReportPayloadSanitizer.trimToNull(context.getPackageName());
        }
        if (!hasCompleteTrack && packageName == null) {
            return new PreparedRequest(requestUrl, null,
                    "one locator is required: track+appMark or packageName");
        }

        String system = ReportPayloadSanitizer.trimToNull(request.getSystem());
        if (system == null) {
            system = "android";
        }
        // Locale.US keeps the lowercasing independent of the device locale.
        system = system.toLowerCase(Locale.US);

        String channel = firstNonEmpty(request.getChannel(), sdkConfig != null ? sdkConfig.getChannel() : null);
        if (channel == null) {
            return new PreparedRequest(requestUrl, null, "channel is required");
        }
        channel = channel.toLowerCase(Locale.US);

        Integer versionCode = request.getVersionCode();
        if (versionCode == null && environment != null) {
            versionCode = environment.versionCode;
        }
        // The version code is taken from the request, then the environment, then PackageInfo.
        if (versionCode == null) {
            versionCode = resolveVersionCode(context);
        }

        String versionName = firstNonEmpty(request.getVersionName(), environment != null ? environment.versionName : null);
        if (versionName == null) {
            versionName = resolveVersionName(context);
        }
        Map<String, String> queryMap = new LinkedHashMap<>();
        if (hasCompleteTrack) {
            queryMap.put("track", track);
            queryMap.put("appMark", appMark);
        }
        if (appId != null) {
            queryMap.put("appId", appId);
        }
        if (packageName != null) {
            queryMap.put("packageName", packageName);
        }
        queryMap.put("system", system);
        queryMap.put("channel", channel);
        // Zero or negative version codes are left out of the query.
        if (versionCode != null && versionCode > 0) {
            queryMap.put("versionCode", String.valueOf(versionCode));
        }
        if (versionName != null) {
            queryMap.put("versionName", versionName);
        }

        AdSwitchSignals defaultSignals = AdSwitchSignalCollector.collect(context, sdkConfig);
        // An OAID in the request wins over the collected signal, and with neither the key is left
        // out.
        String oaid = firstNonEmpty(request.getOaid(), defaultSignals != null ? defaultSignals.getOaid() : null);
        if (oaid != null) {
            queryMap.put("oaid", oaid);
        }
        // Each signal takes the request value first, then the collected signal, then 0 if no
        // signals were collected. usbMode below is always sent as "0".
        putSignal(queryMap, "vpnOn", firstNonNull(request.getVpnOn(), defaultSignals != null ? defaultSignals.getVpnOn() : 0));
        putSignal(queryMap, "devMode", firstNonNull(request.getDevMode(), defaultSignals != null ? defaultSignals.getDevMode() : 0));
        putSignal(queryMap, "usbMode", 0);
        putSignal(queryMap, "noSim", firstNonNull(request.getNoSim(), defaultSignals != null ? defaultSignals.getNoSim() : 0));
        putSignal(queryMap, "privacyRead", firstNonNull(request.getPrivacyRead(), defaultSignals != null ? defaultSignals.getPrivacyRead() : 0));
        putSignal(queryMap, "chargingFull", firstNonNull(request.getChargingFull(), defaultSignals != null ? defaultSignals.getChargingFull() : 0));
        putSignal(queryMap, "screenshot", firstNonNull(request.getScreenshot(), defaultSignals != null ? defaultSignals.getScreenshot() : 0));
        putSignal(queryMap, "screenRecord", firstNonNull(request.getScreenRecord(), defaultSignals != null ? defaultSignals.getScreenRecord() : 0));
        return new PreparedRequest(requestUrl, queryMap, null);
    }

    private static void putSignal(Map<String, String> queryMap, String key, Integer value) {
        if (queryMap == null || key == null) {
            return;
        }
        // Only exactly 1 maps to "1"; any other value, such as 2 or -1, is sent as "0".
        queryMap.put(key, value.intValue() == 1 ? "1" : "0");
    }

    private static Integer resolveVersionCode(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Any failure, such as the package not being found, returns null, and the query then
            // leaves versionCode out.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String resolveVersionName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return ReportPayloadSanitizer.trimToNull(packageInfo.versionName);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static GroMoreAdSwitchResult buildNetworkResult(GroMoreAdSwitchApi.AdSwitchResponse response,
                                                            String requestFingerprint) {
        GroMoreAdSwitchApi.AdSwitchData data = response.data;
        // A null or false adEnabled means disabled. Keys are collected only when enabled, and only
        // the keys of configs are used: their values are ignored and blank keys are skipped.
        boolean adEnabled = Boolean.TRUE.equals(data.adEnabled);
        Set<String> enabledAdKeys = new LinkedHashSet<>();
        if (adEnabled && data.configs != null) {
            for (String key : data.configs.keySet()) {
                if (ReportPayloadSanitizer.trimToNull(key) != null) {
                    enabledAdKeys.add(key);
                }
            }
        }
        // Labelled as a network result, with the local time as resolvedAt and the TTL normalized
        // by AdSwitchCache.
        return new GroMoreAdSwitchResult(adEnabled,
                GroMoreAdSwitchResult.SOURCE_NETWORK,
                response.code,
                ReportPayloadSanitizer.trimToNull(response.message),
                AdMode.normalize(data.adMode),
                ReportPayloadSanitizer.trimToNull(data.mode),
                ReportPayloadSanitizer.trimToNull(data.modeLabel),
                ReportPayloadSanitizer.trimToNull(data.disabledReason),
                AdSwitchCache.normalizeTtlSeconds(data.ttlSeconds),
                data.serverTime,
                System.currentTimeMillis(),
                enabledAdKeys,
                requestFingerprint);
    }

    private static String resolveFailureMessage(Throwable throwable, String defaultMessage) {
        if (throwable == null) {
            return defaultMessage;
        }
        // Uses the throwable's sanitized message, or the default when there is none.
        return ReportPayloadSanitizer.sanitizeMessage(throwable.getMessage(), defaultMessage);
    }

    private static Integer firstNonNull(Integer first, Integer second) {
        return first != null ? first : second;
    }

    /**
     * Holds either a query map with a null error, or an error with a null map; requestUrl may be
     * set in both cases.
     */
    private static final class PreparedRequest {
        private final String requestUrl;
        private final Map<String, String> queryMap;
        private final String error;

        private PreparedRequest(String requestUrl, Map<String, String> queryMap, String error) {
            this.requestUrl = requestUrl;
            this.queryMap = queryMap;
            this.error = error;
        }
    }
}
