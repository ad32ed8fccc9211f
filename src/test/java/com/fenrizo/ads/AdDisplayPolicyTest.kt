/*
 * Checks AdDisplayPolicy.evaluate against the ad switch's answers, served by a local MockWebServer
 * whose body is built from switchData. The test initializes AdSdk with that server's URL. It then
 * changes switchData and resyncs to move between MANUAL, LEGACY and disabled modes, checking the
 * returned code for one full-screen scene each time.
 */
package com.fenrizo.ads

import com.fenrizo.ads.AdDisplayPolicy.ADS_DISABLED
import com.fenrizo.ads.AdDisplayPolicy.AD_KEY_INVALID
import com.fenrizo.ads.AdDisplayPolicy.AD_KEY_NOT_ENABLED
import com.fenrizo.ads.AdDisplayPolicy.AD_KEY_REQUIRED
import com.fenrizo.ads.AdDisplayPolicy.AD_KEY_TYPE_MISMATCH
import com.fenrizo.ads.gromore.GroMoreAdSwitchRequest
import com.fenrizo.ads.gromore.GroMoreSdk
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.TestBackend
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress

/** Job 16: AdDisplayPolicy follows the switch's mode (MANUAL key checks -9101..-9104, others none). */
@RunWith(RobolectricTestRunner::class)
class AdDisplayPolicyTest {

    @get:Rule
    val backend = TestBackend()

    private val app get() = RuntimeEnvironment.getApplication()
    private val switchServer = MockWebServer()
    @Volatile
    private var switchData = ""

    @Before
    fun startSwitchServer() {
        switchServer.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody("""{"code":200,"data":{$switchData,"ttlSeconds":300}}""")
        }
        // Bound to the loopback address on port 0, so the system picks a free port, which url()
        // then reports.
        switchServer.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun stopSwitchServer() = switchServer.shutdown()

    /**
     * Writes the new answer before syncing, so the fetch sees it. It then waits for the given
     * condition and fails the test if the condition never holds.
     */
    private fun resync(data: String, until: () -> Boolean) {
        switchData = data
        GroMoreSdk.syncAdsEnabledFromRemote(app, GroMoreAdSwitchRequest.Builder().build())
        assertTrue(AppDriver.idleUntil(done = until))
    }

    @Test
    fun manualModeAdmitsOnlyWellFormedEnabledKeysOfTheScenesType() {
        val scene = AdScene.fullScreen("slot-1")
        // evaluate returns null when the key is admitted, so code gives null then and the
        // rejection code otherwise.
        fun code(key: String?) = AdDisplayPolicy.evaluate(scene, key)?.code
        assertEquals("before initialize", ADS_DISABLED, code("ad_half_home"))

        // The mode is padded and lower-case, yet the checks below expect MANUAL behaviour; only
        // ad_half_home is enabled.
        switchData = """"adEnabled":true,"adMode":" manual ","configs":{"ad_half_home":{}}"""
        AdSdk.initialize(app, AdConfig.Builder().setAppId("5001").setAppName("Test").setChannel("test")
            .setRealtimeRevenueOaid("oaid-1").setAdSwitchRequestUrl(switchServer.url("/switch").toString()).build())
        assertTrue(AppDriver.idleUntil { AdSdk.isAdsEnabled() })
        assertEquals(AD_KEY_REQUIRED, code(null))
        // The enabled key in upper case is rejected as malformed rather than as not enabled.
        assertEquals(AD_KEY_INVALID, code("AD_HALF_HOME"))
        // ad_video_home is not in configs either, yet the type mismatch is what gets reported.
        assertEquals(AD_KEY_TYPE_MISMATCH, code("ad_video_home"))
        // Same ad_half_ form as the enabled key, but not listed in configs.
        assertEquals(AD_KEY_NOT_ENABLED, code("ad_half_other"))
        assertNull(code("ad_half_home"))

        resync(""""adEnabled":true,"adMode":"LEGACY"""") { AdSdk.getAdMode() == AdMode.LEGACY }
        // Even a null key, which MANUAL refuses, passes in LEGACY.
        assertNull("no key checks outside MANUAL", code(null))

        resync(""""adEnabled":false""") { !AdSdk.isAdsEnabled() }
        // Disabled ads reject even the key that MANUAL admitted.
        assertEquals(ADS_DISABLED, code("ad_half_home"))
    }
}
