/*
 * Singleton that moves realtime revenue records from callers into RevenueReportQueue and out to
 * the server. enqueue adds environment fields and a timestamp, queues the record and starts a
 * flush. flush allows one upload chain at a time through inFlight. uploadNext peeks up to 20
 * records, posts them, removes them when the body code is 200, and recurses until the queue is
 * empty. Any failure ends the chain and clears inFlight, leaving the records for a later flush.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;

import com.fenrizo.ads.gromore.internal.network.GroMoreNetworkServices;
import com.fenrizo.ads.gromore.internal.network.RxFireAndForget;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Realtime revenue: records go into the persisted queue, which keeps RevenueFlushJobService
 * scheduled through RevenueBackgroundScheduler; each flush posts them in batches (a JSON array)
 * until the queue is drained or a batch fails. Success is the code in the response body.
 */
final class RevenueFlushCoordinator {
    private static final String TAG = "GroMoreRevenue";
    private static final int MAX_BATCH_SIZE = 20;
    private static final RevenueFlushCoordinator INSTANCE = new RevenueFlushCoordinator();
    /**
     * Built once at class load, so every upload shares one service instance.
     */
    private static final RevenueApi API = GroMoreNetworkServices.createService(RevenueApi.class);

    interface RevenueApi {
        @POST
        Single<UploadResponse> upload(@Url String url, @Body List<Map<String, String>> records);
    }

    static final class UploadResponse {
        int code;
        String message;
    }

    /** needsRetry is true when records are left behind by a failure or a flush already running. */
    interface FlushCallback {
        void onFlushFinished(boolean needsRetry);
    }

    /**
     * True from a successful compareAndSet in flush until the chain ends, either on an empty queue
     * or on a failure. It is what keeps two chains from uploading the same records.
     */
    private final AtomicBoolean inFlight = new AtomicBoolean(false);
    private RevenueReportQueue queue;

    private RevenueFlushCoordinator() {
    }

    static RevenueFlushCoordinator getInstance() {
        return INSTANCE;
    }

    /** Sends what an earlier run left in the queue. */
    void start(Context context, GroMoreSdkConfig config) {
        GroMoreLogger.i(TAG, config, "Realtime revenue flush started.");
        flush(context, null);
    }

    /**
     * Queues one record and flushes. The caller's fields win over the app and device fields added
     * here.
     */
    void enqueue(Context context, Map<String, String> record) {
        RevenueReportQueue revenueQueue = queue(context);
        if (revenueQueue == null || record == null) {
            return;
        }
        Map<String, String> fullRecord = new LinkedHashMap<>();
        // Identifiers are not requested, so the record gains app, package and device fields but no
        // OAID, androidId, deviceId or userId unless the caller supplied them.
        ReportEnvironment environment = ReportEnvironment.fromCurrentSdk(context, false);
        if (environment != null) {
            environment.appendTo(fullRecord);
        }
        fullRecord.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // putAll runs last, so a caller key such as timestamp replaces the value set above.
        fullRecord.putAll(record);
        revenueQueue.add(fullRecord);
        flush(context, null);
    }

    /** One flush runs at a time; the callback runs on a background thread. */
    void flush(Context context, FlushCallback callback) {
        RevenueReportQueue revenueQueue = queue(context);
        if (revenueQueue == null) {
            finish(callback, false);
            return;
        }
        // A second flush while one is running reports needsRetry true at once. Records added
        // meanwhile are still picked up by the running chain, because each step peeks the queue
        // again.
        if (!inFlight.compareAndSet(false, true)) {
            finish(callback, true);
            return;
        }
        uploadNext(context, revenueQueue, callback);
    }

    private void uploadNext(Context context, RevenueReportQueue revenueQueue, FlushCallback callback) {
        List<Map<String, String>> batch = revenueQueue.peek(MAX_BATCH_SIZE);
        // For example, 45 queued records go out as batches of 20, 20 and 5. The fourth peek is
        // empty, which ends the chain with needsRetry false.
        if (batch.isEmpty()) {
            inFlight.set(false);
            finish(callback, false);
            return;
        }
        // The URL is resolved for every batch, so a config applied mid-chain is used from the next
        // batch on.
        String url = new ReportEndpointResolver(ReportEnvironment.fromCurrentSdk(context, false)).realtimeRevenueUrl();
        GroMoreLogger.i(TAG, "Upload realtime revenue. endpoint=" + GroMoreLogger.safeEndpoint(url)
                + ", count=" + batch.size());
        RxFireAndForget.subscribe(
                RxFireAndForget.io(API.upload(url, batch)),
                response -> {
                    if (response.code != 200) {
                        // A body code other than 200 fails the batch even though a response
                        // arrived. For example, a body with code 500 and no message gives the
                        // reason code=500, message=none.
                        failed(callback, "code=" + response.code + ", message="
                                + ReportPayloadSanitizer.sanitizeMessage(response.message, "none"));
                        return;
                    }
                    revenueQueue.remove(batch.size());
                    uploadNext(context, revenueQueue, callback);
                },
                error -> failed(callback, ReportPayloadSanitizer.sanitizeMessage(error.getMessage(), "request failed")));
    }

    private void failed(FlushCallback callback, String reason) {
        // inFlight is cleared before the callback, so a retry started from the callback is not
        // turned away as already running.
        inFlight.set(false);
        GroMoreLogger.w(TAG, "Realtime revenue upload failed; records stay queued. " + reason);
        finish(callback, true);
    }

    private static void finish(FlushCallback callback, boolean needsRetry) {
        if (callback != null) {
            callback.onFlushFinished(needsRetry);
        }
    }

    private synchronized RevenueReportQueue queue(Context context) {
        if (queue == null && context != null) {
            // The first non-null context fixes the queue for as long as this singleton lives;
            // later contexts are ignored.
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            queue = new RevenueReportQueue(appContext, new RevenueBackgroundScheduler(appContext));
        }
        return queue;
    }
}
