/*
 * Plugs into RevenueReportQueue as its background scheduler. It queues one JobScheduler job that
 * runs RevenueFlushJobService, and cancels that job on request.
 */
package com.fenrizo.ads.gromore;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

final class RevenueBackgroundScheduler implements RevenueReportQueue.BackgroundScheduler {
    /**
     * The mask clears the top four bits, so the id is never negative. It is stable across runs
     * because String.hashCode is fixed by the language.
     */
    static final int JOB_ID = ("com.fenrizo.ads.gromore.REVENUE_FLUSH".hashCode() & 0x0FFFFFFF);

    /**
     * The job runs no sooner than 1 s and no later than 30 s after scheduling, and retries back
     * off exponentially from 10 s.
     */
    private static final long MINIMUM_LATENCY_MILLIS = 1000L;
    private static final long OVERRIDE_DEADLINE_MILLIS = 30_000L;
    private static final long BACKOFF_MILLIS = 10_000L;

    private final Context context;

    RevenueBackgroundScheduler(Context context) {
        // Keeps the application context when there is one, otherwise the given context. A null
        // context stays null, and schedule and cancel then do nothing.
        Context applicationContext = context != null ? context.getApplicationContext() : null;
        this.context = applicationContext != null ? applicationContext : context;
    }

    @Override
    public void schedule() {
        try {
            JobScheduler scheduler = jobScheduler();
            // A job that is already pending is left alone, so repeated calls do not reset its
            // timing.
            if (scheduler == null || scheduler.getPendingJob(JOB_ID) != null) {
                return;
            }
            JobInfo job = new JobInfo.Builder(
                    JOB_ID,
                    new ComponentName(context, RevenueFlushJobService.class)
            ).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setMinimumLatency(MINIMUM_LATENCY_MILLIS)
                    .setOverrideDeadline(OVERRIDE_DEADLINE_MILLIS)
                    .setBackoffCriteria(BACKOFF_MILLIS, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                    .build();
            scheduler.schedule(job);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void cancel() {
        try {
            JobScheduler scheduler = jobScheduler();
            if (scheduler != null) {
                scheduler.cancel(JOB_ID);
            }
        } catch (Throwable ignored) {
        }
    }

    private JobScheduler jobScheduler() {
        if (context == null) {
            return null;
        }
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
