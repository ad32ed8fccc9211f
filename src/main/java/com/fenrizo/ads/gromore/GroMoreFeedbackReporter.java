/*
 * Submits ad feedback and delivers the outcome to an AdFeedbackSubmitListener on the main looper.
 * submit first derives an application context, a report environment and a payload, and stops with
 * a failure if any is missing or invalid. It logs the endpoint and body, then sends the request
 * through the feedback API with limited retries, wrapped by RxFireAndForget. The reply is
 * normalized: a body code of 200 becomes a success result, and any other code, a null body or a
 * thrown error becomes onFailure with a code and a sanitized message. Exceptions thrown by the
 * listener are caught and logged.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenrizo.ads.AdFeedbackSubmitListener;
import com.fenrizo.ads.AdFeedbackSubmitRequest;
import com.fenrizo.ads.AdFeedbackSubmitResult;
import com.fenrizo.ads.gromore.internal.network.GroMoreNetworkServices;
import com.fenrizo.ads.gromore.internal.network.RxFireAndForget;

import java.net.HttpURLConnection;

import retrofit2.HttpException;

/** 负责广告反馈提交请求封装与结果回调归一化。 */
final class GroMoreFeedbackReporter {
    private static final String TAG = "GroMoreFeedback";
    /**
     * Passed explicitly to every submit call, on the host that ReportEndpointResolver's base URL
     * property names, when it is set.
     */
    static final String FEEDBACK_SUBMIT_URL = "https://track.example/api/client/feedback/submit";
    /**
     * A single API instance, created during static initialization, serves every submission.
     */
    private static final GroMoreFeedbackApi API =
            GroMoreNetworkServices.createService(GroMoreFeedbackApi.class);

    private GroMoreFeedbackReporter() {
    }

    static void submit(Context context, AdFeedbackSubmitRequest request, AdFeedbackSubmitListener listener) {
        // A null context and a context without an application context both fail with code -1
        // before any network work.
        Context appContext = context == null ? null : context.getApplicationContext();
        if (appContext == null) {
            notifyFailure(listener, -1, "context == null");
            return;
        }

        ReportEnvironment environment = ReportEnvironment.fromCurrentSdk(appContext, true);
        FeedbackPayloadBuilder.Payload payload = new FeedbackPayloadBuilder(environment).build(request);
        // A payload builder error is reported as failure code -1 with its text, and nothing is
        // sent.
        if (payload.error != null) {
            notifyFailure(listener, -1, payload.error);
            return;
        }
        GroMoreSdkConfig config = environment == null ? null : environment.sdkConfig;
        // The resolved address is both the one logged, through safeEndpoint, and the one passed to
        // the API call.
        String url = ReportEndpointResolver.onDefaultBase(FEEDBACK_SUBMIT_URL);
        GroMoreLogger.i(TAG, config,
                "Submit feedback. endpoint=" + GroMoreLogger.safeEndpoint(url));
        GroMoreLogger.requestBody(TAG, config, "Feedback request", payload.request);
        // With RxJava's counted retry the predicate sees 1 on the first failure, so retryCount <=
        // 2 allows at most two retries, three attempts in all, and only for errors that
        // shouldRetryFeedbackFailure accepts.
        RxFireAndForget.subscribe(
                RxFireAndForget.io(API.submitFeedback(url, payload.request)
                        .retry((retryCount, error) -> retryCount <= 2 && shouldRetryFeedbackFailure(error))),
                response -> {
                    GroMoreLogger.responseBody(TAG, config, "Feedback response", response);
                    if (response == null) {
                        notifyFailure(listener, -1, "feedback response is null");
                        return;
                    }
                    // Success depends on the code field in the response body; any other value,
                    // such as 500, is handed to onFailure as the failure code with the body's
                    // sanitized message.
                    if (response.code == 200) {
                        notifySuccess(listener, toResult(response));
                        return;
                    }
                    notifyFailure(listener, response.code,
                            ReportPayloadSanitizer.sanitizeMessage(response.message, "feedback submit failed"));
                },
                error -> notifyFailure(listener, resolveFailureCode(error), resolveFailureMessage(error)));
    }

    /**
     * Only reached after code 200 was checked, so the success flag is true here; the last field is
     * the client's receipt time, set beside response.timestamp.
     */
    private static AdFeedbackSubmitResult toResult(GroMoreFeedbackApi.FeedbackResponse response) {
        return new AdFeedbackSubmitResult(
                response.code == 200,
                response.code,
                ReportPayloadSanitizer.sanitizeMessage(response.message, "feedback submit success"),
                response.data,
                response.timestamp,
                System.currentTimeMillis()
        );
    }

    private static void notifySuccess(
            AdFeedbackSubmitListener listener,
            AdFeedbackSubmitResult result
    ) {
        if (listener == null) {
            return;
        }
        dispatchListenerCallback(() -> {
            try {
                listener.onSuccess(result);
            } catch (Throwable error) {
                GroMoreLogger.w(TAG, "Feedback success listener failed.", error);
            }
        });
    }

    private static void notifyFailure(
            AdFeedbackSubmitListener listener,
            int code,
            String message
    ) {
        // The message is sanitized with a fallback text before dispatch, and only the code is
        // written to the log.
        String safeMessage = ReportPayloadSanitizer.sanitizeMessage(message, "feedback submit failed");
        GroMoreLogger.w(TAG, "Feedback submit failed. code=" + code);
        if (listener == null) {
            return;
        }
        dispatchListenerCallback(() -> {
            try {
                listener.onFailure(code, safeMessage);
            } catch (Throwable error) {
                GroMoreLogger.w(TAG, "Feedback failure listener failed.", error);
            }
        });
    }

    /**
     * An error that is not an HttpException resolves to -1 and is therefore retried, as are 5xx
     * statuses, while 4xx statuses are not: 404 stops at once, 503 is retried.
     */
    static boolean shouldRetryFeedbackFailure(Throwable error) {
        int statusCode = resolveHttpStatusCode(error);
        return statusCode < HttpURLConnection.HTTP_BAD_REQUEST
                || statusCode >= HttpURLConnection.HTTP_INTERNAL_ERROR;
    }

    /**
     * An HTTP status such as 503 becomes the failure code; any other error, including null, gives
     * -1.
     */
    static int resolveFailureCode(Throwable error) {
        int statusCode = resolveHttpStatusCode(error);
        return statusCode > 0 ? statusCode : -1;
    }

    /**
     * A null error uses the default text; otherwise the exception message is sanitized with the
     * same fallback.
     */
    static String resolveFailureMessage(Throwable error) {
        if (error == null) {
            return "feedback submit failed";
        }
        return ReportPayloadSanitizer.sanitizeMessage(error.getMessage(), "feedback submit failed");
    }

    private static int resolveHttpStatusCode(Throwable error) {
        if (error instanceof HttpException) {
            return ((HttpException) error).code();
        }
        return -1;
    }

    /**
     * Runs the callback inline when already on the main looper, otherwise posts it to a
     * main-looper Handler; a false post result, which Handler returns when the looper is exiting,
     * is only logged.
     */
    static void dispatchListenerCallback(Runnable action) {
        if (action == null) {
            return;
        }
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.run();
                return;
            }
            if (!new Handler(Looper.getMainLooper()).post(action)) {
                GroMoreLogger.w(TAG, "Listener dispatch failed.");
            }
        } catch (Throwable error) {
            GroMoreLogger.w(TAG, "Listener dispatch failed.", error);
        }
    }
}
