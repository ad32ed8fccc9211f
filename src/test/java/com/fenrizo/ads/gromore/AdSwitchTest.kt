/*
 * Checks the remote ad switch end to end against a MockWebServer whose answer flips from success
 * to HTTP 500. preInitialize fetches and applies the switch, sending channel, package name and
 * oaid in the query. Later syncs with the server down first report the cached value, then the
 * failure, then fall back to the cache. Once the 3 s TTL from the first answer has passed, the
 * fallback is the default, with ads off.
 */
package com.fenrizo.ads.gromore

import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.TestBackend
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/** Job 16: the ad switch is fetched, applied and cached with its TTL, and falls back on failure. */
@RunWith(RobolectricTestRunner::class)
class AdSwitchTest {

    @get:Rule
    val backend = TestBackend()

    private val switchServer = MockWebServer()
    @Volatile
    private var switchDown = false

    @Before
    fun startSwitchServer() {
        switchServer.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (switchDown) MockResponse().setResponseCode(500)
                else MockResponse().setBody("""{"code":200,"data":{"adEnabled":true,"adMode":"ALL","configs":{},"ttlSeconds":3}}""")
        }
        switchServer.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    @After
    fun stopSwitchServer() = switchServer.shutdown()

    @Test
    fun switchIsAppliedAndCachedThenFallsBackToTheCacheAndAfterItsTtlToAdsOff() {
        val app = RuntimeEnvironment.getApplication()
        GroMoreSdk.preInitialize(
            app, GroMoreSdkConfig.Builder("5001", "Test").setChannel("OPPO").setOaid("oaid-1")
                .setAdSwitchRequestUrl(switchServer.url("/switch").toString()).build()
        )
        assertTrue(AppDriver.idleUntil { GroMoreSdk.isAdsEnabled() })
        val query = switchServer.takeRequest().requestUrl!!
        // The channel, set in upper case, arrives lower-cased; package name and oaid come through
        // as given.
        assertEquals(listOf("oppo", app.packageName, "oaid-1"), listOf("channel", "packageName", "oaid").map { query.queryParameter(it) })

        switchDown = true
        val resolved = CopyOnWriteArrayList<String>()
        val listener = object : GroMoreAdSwitchListener {
            override fun onResolved(result: GroMoreAdSwitchResult) { resolved += "${result.source} ${result.isAdsEnabled}" }
            override fun onFailure(code: Int, message: String) { resolved += "failed" }
        }
        GroMoreSdk.syncAdsEnabledFromRemote(app, GroMoreAdSwitchRequest.Builder().build(), listener)
        assertTrue(AppDriver.idleUntil { resolved.size == 3 })
        // Three callbacks for one sync: the cached switch first, then the failed fetch, then the
        // cache again as the result.
        assertEquals(listOf("cache true", "failed", "cache true"), resolved)
        // The failed fetch leaves the cached ads-on state in force.
        assertTrue(GroMoreSdk.isAdsEnabled())

        // Waits out the 3 s TTL of the cached answer.
        Thread.sleep(3000)
        resolved.clear()
        GroMoreSdk.syncAdsEnabledFromRemote(app, GroMoreAdSwitchRequest.Builder().build(), listener)
        assertTrue(AppDriver.idleUntil { resolved.size == 2 })
        // With the cache expired, the failure leads to the default, which is ads off.
        assertEquals(listOf("failed", "default false"), resolved)
        assertFalse(GroMoreSdk.isAdsEnabled())
    }
}
