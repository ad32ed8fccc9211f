/*
 * Checks revenue reporting for a shown full-screen ad against a MockWebServer that records each
 * uploaded JSON array and answers with body code revenueCode. The first upload meets code 500, so
 * the record stays queued and RevenueBackgroundScheduler's job stays pending. After the code turns
 * 200, the test runs RevenueFlushJobService by hand until a run finishes without asking for a
 * reschedule. The resent batch must hold the same record, and an empty queue cancels the job.
 */
package com.fenrizo.ads.gromore

import android.app.Activity
import android.app.job.JobScheduler
import com.google.gson.Gson
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.TestBackend
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/** Job 21: a shown ad's revenue is POSTed to the revenue URL; a failed upload waits for the job service. */
@RunWith(RobolectricTestRunner::class)
class RevenueReportTest {

    @get:Rule
    val backend = TestBackend(adsOn = true)

    private val revenueServer = MockWebServer()
    /**
     * One entry per upload: the parsed body, a list of records keyed by field name.
     */
    private val uploads = CopyOnWriteArrayList<List<Map<String, String>>>()
    @Volatile
    private var revenueCode = 500

    @Before
    fun startRevenueServer() {
        revenueServer.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                @Suppress("UNCHECKED_CAST")
                uploads += Gson().fromJson(request.body.readUtf8(), List::class.java) as List<Map<String, String>>
                return MockResponse().setBody("""{"code":$revenueCode}""")
            }
        }
        revenueServer.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun stopRevenueServer() = revenueServer.shutdown()

    @Test
    fun shownAdIsReportedAndAFailedUploadIsRetriedByTheJobService() {
        val app = RuntimeEnvironment.getApplication()
        GroMoreSdk.initialize(
            app, GroMoreSdkConfig.Builder("5001", "Test").setChannel("test").setOaid("oaid-1")
                .setRealtimeRevenueUploadUrl(revenueServer.url("/revenue").toString()).build()
        )
        backend.awaitAdsOn()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // No listener is passed; the report comes from the ad being shown alone.
        GroMoreSdk.showFullScreenAd(activity, "slot-9", "ad_half_test", null)
        assertTrue(AppDriver.idleUntil { uploads.size == 1 })
        val record = uploads[0].single()
        assertEquals(
            listOf("FULL_SCREEN", "slot-9", "0", "pangle", "oaid-1", app.packageName),
            listOf("adType", "slotId", "ecpm", "sdkName", "oaid", "packageName").map { record[it] }
        )
        val jobs = app.getSystemService(JobScheduler::class.java)
        // The 500 answer kept the record, so the flush job remains scheduled.
        assertNotNull("a failed upload keeps the flush job", jobs.getPendingJob(RevenueBackgroundScheduler.JOB_ID))

        revenueCode = 200
        // The system runs the job until a run needs no retry (one may meet the failed flush still running).
        assertTrue(AppDriver.idleUntil {
            // A fresh service for each attempt, as the system would create for each run.
            val service = Robolectric.buildService(RevenueFlushJobService::class.java).create().get()
            service.onStartJob(null)
            // A run counts only when it has finished and did not ask to be rescheduled; otherwise
            // idleUntil tries again.
            AppDriver.idleUntil(5) { shadowOf(service).isJobFinished } && !shadowOf(service).isRescheduleNeeded
        })
        // The retried upload carries exactly the record that failed.
        assertEquals(listOf(record), uploads[1])
        assertNull("a drained queue cancels the job", jobs.getPendingJob(RevenueBackgroundScheduler.JOB_ID))
    }
}
