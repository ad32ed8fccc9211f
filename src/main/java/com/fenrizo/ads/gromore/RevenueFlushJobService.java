/*
 * Runs a revenue flush as a JobService job and reports the result through jobFinished.
 */
package com.fenrizo.ads.gromore;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Background flush of the realtime-revenue queue, scheduled by RevenueBackgroundScheduler. A
 * failed flush asks the system to run the job again with its backoff.
 */
public final class RevenueFlushJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        RevenueFlushCoordinator.getInstance().flush(this, needsRetry -> jobFinished(params, needsRetry));
        // Returning true keeps the job open until the flush callback calls jobFinished. The true
        // from onStopJob asks the system to reschedule the job, while the flush itself keeps
        // running.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
