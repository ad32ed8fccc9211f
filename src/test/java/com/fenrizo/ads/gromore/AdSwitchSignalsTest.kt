/*
 * Checks that each device signal prompts exactly one ad-switch refresh once its debounce has
 * passed. A MockWebServer plays the switch backend: it records every query URL and answers with a
 * failure until switchUp is set. While the switch keeps failing, every signal is due a refresh.
 * Signals are raised the way the system would raise them: network callbacks from the
 * ConnectivityManager shadow, activity lifecycle moves, a sticky battery broadcast, and reflective
 * calls into the platform's screenshot and screen-recording observers. refreshAfter isolates each
 * signal's query so its flag parameter can be read.
 */
package com.fenrizo.ads.gromore

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.BatteryManager
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.TestBackend
import okhttp3.HttpUrl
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
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Job 16: AdSwitchSignalMonitor and AdSwitchRefreshScheduler refresh the ad switch on network,
 * foreground, charging full, screenshot, screen recording and privacy read, after a 750 ms debounce.
 */
@RunWith(RobolectricTestRunner::class)
class AdSwitchSignalsTest {

    @get:Rule
    val backend = TestBackend()

    private val app get() = RuntimeEnvironment.getApplication()
    private val switchServer = MockWebServer()
    /**
     * Every query URL the switch server received, in order; refreshAfter measures new entries from
     * its size.
     */
    private val switchQueries = CopyOnWriteArrayList<HttpUrl>()
    @Volatile
    private var switchUp = false

    @Before
    fun startSwitchServer() {
        switchServer.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                switchQueries += request.requestUrl!!
                // When up, answers code 200 with ads on and a 300 s TTL; otherwise it answers code
                // 503, which the SDK treats as a failed fetch.
                return MockResponse().setBody(
                    if (switchUp) """{"code":200,"data":{"adEnabled":true,"adMode":"ALL","ttlSeconds":300}}"""
                    else """{"code":503,"message":"down"}"""
                )
            }
        }
        switchServer.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun stopSwitchServer() = switchServer.shutdown()

    /** Runs [signal]; returns the query of the ad-switch refresh it caused, or null when none went out. */
    private fun refreshAfter(signal: () -> Unit): HttpUrl? {
        val before = switchQueries.size
        signal()
        // The wait may end with no new query; that case returns null instead of failing here.
        AppDriver.idleUntil(5) { switchQueries.size > before }
        // Waiting out the in-flight request keeps its reply from spilling into the next signal's
        // count.
        AppDriver.idleUntil(5) { !AdSwitchRefreshScheduler.getInstance().isInFlight }
        // More than one new query would mean the signals were not merged into one refresh.
        assertTrue("one refresh per signal", switchQueries.size <= before + 1)
        return switchQueries.drop(before).firstOrNull()
    }

    /**
     * Calls onAvailable on every network callback registered with the shadow, as a network
     * arriving would.
     */
    private fun networkChanges() = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        .networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(7)) }

    /** What the system does on a screenshot: calls the activity's screen-capture observer. */
    private fun screenshotOf(activity: Activity) {
        // Reads the activity's private screen-capture handler and invokes its observer directly.
        val handler = ReflectionHelpers.getField<Any>(activity, "mScreenCaptureCallbackHandler")
        ReflectionHelpers.callInstanceMethod<Any>(ReflectionHelpers.getField(handler, "mObserver"), "onScreenCaptured")
    }

    /** What the system does when a recording of the app starts: tells the app's recording callbacks. */
    private fun screenRecordingStarts() {
        // Reaches the platform's screen-recording singleton and reports recording as started to
        // its notifier.
        val callbacks = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.ScreenRecordingCallbacks"), "getInstance")
        ReflectionHelpers.callInstanceMethod<Any>(
            ReflectionHelpers.getField(callbacks, "mCallbackNotifier"), "onScreenRecordingStateChanged",
            ClassParameter.from(Boolean::class.javaPrimitiveType, true)
        )
    }

    @Test
    fun eachSignalRefreshesTheSwitchOnceAfterTheDebounce() {
        GroMoreSdk.preInitialize(
            app, GroMoreSdkConfig.Builder("5001", "Test").setChannel("test").setOaid("oaid-1")
                .setAdSwitchRequestUrl(switchServer.url("/switch").toString()).build()
        )
        // preInitialize issues the first fetch; waiting for exactly one query sets the baseline
        // that later counts build on.
        assertTrue(AppDriver.idleUntil { GroMoreSdk.isAdConfigReady() && switchQueries.size == 1 })

        // The backend fails, so ads stay off and every signal is due a refresh. A burst makes one.
        val activity = Robolectric.buildActivity(Activity::class.java)
        // Setting up the activity and a network change in one burst must still yield a single
        // refresh.
        assertNotNull(refreshAfter {
            activity.setup()
            networkChanges()
            AppDriver.idle(700)
            Thread.sleep(300)
            // After 700 ms of looper time plus a real 300 ms pause, only the initial query exists,
            // so the burst was held back; refreshAfter's wait then sees it go out.
            assertEquals("nothing before 750 ms", 1, switchQueries.size)
        })
        // Leaving the foreground and returning to it counts as a signal.
        assertNotNull("foreground", refreshAfter { activity.pause().stop().start().resume() })

        val charging = refreshAfter {
            app.sendStickyBroadcast(
                Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
            )
        }
        // A battery broadcast with AC power and full status is reported as chargingFull=1 in the
        // query.
        assertEquals("1", charging?.queryParameter("chargingFull"))
        assertEquals("1", refreshAfter { screenshotOf(activity.get()) }?.queryParameter("screenshot"))
        assertEquals("1", refreshAfter { screenRecordingStarts() }?.queryParameter("screenRecord"))
        assertEquals("1", refreshAfter { GroMoreSdk.markPrivacyPolicyReadFull(app) }?.queryParameter("privacyRead"))

        // Once the backend answers, a fresh switch with unchanged signals is refreshed on a network
        // change only.
        switchUp = true
        assertNotNull(refreshAfter { networkChanges() })
        assertTrue(GroMoreSdk.isAdsEnabled())
        // With a fresh switch and no signal changed, returning to the foreground sends no query,
        // so refreshAfter returns null.
        assertNull("foreground", refreshAfter { activity.pause().stop().start().resume() })
        // A network change refreshes even a fresh switch.
        assertNotNull(refreshAfter { networkChanges() })
    }
}
