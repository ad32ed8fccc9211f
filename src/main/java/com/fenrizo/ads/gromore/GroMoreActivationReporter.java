/*
 * Sends activation events for one request, for a batch, or once per app version. Each entry point
 * builds a ReportEnvironment, turns every non-null request into a string map laid over the
 * environment fields, resolves the endpoint and posts the list through a shared Retrofit service.
 * The once-per-version path stores the reported version in SharedPreferences only after success,
 * so a failed report is retried on a later call.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrizo.ads.gromore.internal.network.GroMoreNetworkServices;
import com.fenrizo.ads.gromore.internal.network.RxFireAndForget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Posts activation events as a JSON array to the activation endpoint. Success is decided by the
 * code in the response body, as for feedback. The listener is called once, on the main thread.
 */
final class GroMoreActivationReporter {
    private static final String TAG = "GroMoreActivation";
    private static final String DEFAULT_FAILURE_MESSAGE = "activation report failed";
    private static final String PREFS_NAME = "gromore_activation";
    private static final String KEY_REPORTED_VERSION = "reported_version";
    /**
     * Created once when the class loads and shared by every report.
     */
    private static final ActivationApi API = GroMoreNetworkServices.createService(ActivationApi.class);

    interface ActivationApi {
        @POST
        Single<ActivationResponse> report(@Url String url, @Body List<Map<String, String>> events);
    }

    /**
     * Only code and message are kept from the response body.
     */
    static final class ActivationResponse {
        int code;
        String message;
    }

    private GroMoreActivationReporter() {
    }

    /** Sends once per installed version; a version already reported succeeds without a request. */
    static void reportIfNeeded(Context context, GroMoreActivationRequest request, GroMoreActivationListener listener) {
        Context appContext = applicationContext(context);
        // A null environment is reported as failure -1 before anything is read or sent.
        ReportEnvironment environment = ReportEnvironment.fromCurrentSdk(appContext, true);
        if (environment == null) {
            notifyFailure(listener, -1, "context == null");
            return;
        }
        SharedPreferences preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The key combines both version fields: versionCode 42 and versionName "1.3.0" give
        // "42/1.3.0", so a change to either counts as a new version.
        String version = environment.versionCode + "/" + environment.versionName;
        if (version.equals(preferences.getString(KEY_REPORTED_VERSION, null))) {
            notifySuccess(listener);
            return;
        }
        // The version is written only from the success path in send, so a failed or rejected
        // report leaves it unset and the next call sends again.
        send(environment, Collections.singletonList(request), listener,
                () -> preferences.edit().putString(KEY_REPORTED_VERSION, version).apply());
    }

    static void report(Context context, GroMoreActivationRequest request, GroMoreActivationListener listener) {
        // Wraps the single request in a list; unlike reportIfNeeded, it sends every time.
        reportBatch(context, Collections.singletonList(request), listener);
    }

    static void reportBatch(Context context, List<GroMoreActivationRequest> requests, GroMoreActivationListener listener) {
        ReportEnvironment environment = ReportEnvironment.fromCurrentSdk(applicationContext(context), true);
        if (environment == null) {
            notifyFailure(listener, -1, "context == null");
            return;
        }
        // No onReported action is passed, so batches never mark a version as reported.
        send(environment, requests, listener, null);
    }

    /** Null requests are skipped; the endpoint comes from the first request that names one. */
    private static void send(ReportEnvironment environment,
                             List<GroMoreActivationRequest> requests,
                             GroMoreActivationListener listener,
                             Runnable onReported) {
        List<Map<String, String>> events = new ArrayList<>();
        String requestUrl = null;
        if (requests != null) {
            for (GroMoreActivationRequest request : requests) {
                if (request == null) {
                    continue;
                }
                events.add(buildEvent(environment, request));
                // Example: for [null, A without a URL, B with URL b] the batch has two events and
                // posts to b.
                if (requestUrl == null) {
                    requestUrl = ReportPayloadSanitizer.trimToNull(request.getRequestUrl());
                }
            }
        }
        // A null or all-null list fails with -1 and sends no request.
        if (events.isEmpty()) {
            notifyFailure(listener, -1, "activation request is empty");
            return;
        }
        GroMoreSdkConfig config = environment.sdkConfig;
        // The resolver turns the chosen URL, or null when none was given, into the final endpoint.
        String url = new ReportEndpointResolver(environment).activationUrl(requestUrl);
        GroMoreLogger.i(TAG, config, "Report activation. endpoint=" + GroMoreLogger.safeEndpoint(url)
                + ", count=" + events.size());
        GroMoreLogger.requestBody(TAG, config, "Activation request", events);
        RxFireAndForget.subscribe(
                RxFireAndForget.io(API.report(url, events)),
                response -> {
                    GroMoreLogger.responseBody(TAG, config, "Activation response", response);
                    // Any body code other than 200 is a failure carrying the server's code, even
                    // though the call itself completed.
                    if (response.code != 200) {
                        notifyFailure(listener, response.code,
                                ReportPayloadSanitizer.sanitizeMessage(response.message, DEFAULT_FAILURE_MESSAGE));
                        return;
                    }
                    // The version is stored before the listener runs, so a listener that reports
                    // again already finds it.
                    if (onReported != null) {
                        onReported.run();
                    }
                    notifySuccess(listener);
                },
                error -> notifyFailure(listener, GroMoreFeedbackReporter.resolveFailureCode(error),
                        ReportPayloadSanitizer.sanitizeMessage(error.getMessage(), DEFAULT_FAILURE_MESSAGE)));
    }

    /** Request values override the environment's. */
    private static Map<String, String> buildEvent(ReportEnvironment environment, GroMoreActivationRequest request) {
        Map<String, String> event = new LinkedHashMap<>();
        environment.appendTo(event);
        ReportPayloadSanitizer.putField(event, "oaid", request.getOaid());
        ReportPayloadSanitizer.putField(event, "androidId", request.getAndroidId());
        ReportPayloadSanitizer.putField(event, "deviceId", request.getDeviceId());
        ReportPayloadSanitizer.putField(event, "userId", request.getUserId());
        // Stamped when each event is built, so every event in a batch gets its own
        // epoch-millisecond time as a string.
        event.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return event;
    }

    private static Context applicationContext(Context context) {
        if (context == null) {
            return null;
        }
        // Falls back to the given context when it has no application context.
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }

    private static void notifySuccess(GroMoreActivationListener listener) {
        if (listener != null) {
            // Routed through the dispatcher that feedback results also use; a null listener is
            // skipped.
            GroMoreFeedbackReporter.dispatchListenerCallback(listener::onSuccess);
        }
    }

    private static void notifyFailure(GroMoreActivationListener listener, int code, String message) {
        // Logs only the code, even when there is no listener; the message stays out of the log.
        GroMoreLogger.w(TAG, "Activation report failed. code=" + code);
        if (listener != null) {
            GroMoreFeedbackReporter.dispatchListenerCallback(() -> listener.onFailure(code, message));
        }
    }
}
