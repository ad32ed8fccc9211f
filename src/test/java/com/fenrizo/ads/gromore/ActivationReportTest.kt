/*
 * Checks activation reporting against TestBackend and a second MockWebServer.
 * reportActivationIfNeeded posts once, and on a repeat call it reports success without posting,
 * while reportActivation always posts. Each call answers the listener exactly once. A server that
 * answers with a body code other than 200 drives onFailure with that code and message.
 */
package com.fenrizo.ads.gromore

import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.TestBackend
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/** Job 21: GroMoreSdk.reportActivation* POST to the activation URL; a refusal reaches onFailure. */
@RunWith(RobolectricTestRunner::class)
class ActivationReportTest {

    @get:Rule
    val backend = TestBackend()

    /**
     * A thread-safe list, because the listener may be called from a thread other than the test's.
     */
    private val results = CopyOnWriteArrayList<String>()
    private val listener = object : GroMoreActivationListener {
        override fun onSuccess() { results += "ok" }
        override fun onFailure(code: Int, message: String) { results += "failed $code $message" }
    }

    @Test
    fun activationIsPostedOncePerVersionOrOnRequestAndARefusalFails() {
        val app = RuntimeEnvironment.getApplication()
        val request = GroMoreActivationRequest.Builder().setOaid("oaid-1").setUserId("user-7").build()
        GroMoreSdk.reportActivationIfNeeded(app, request, listener)
        assertTrue(AppDriver.idleUntil { results.size == 1 })
        // The repeated if-needed call still answers ok but sends nothing, and the plain call sends
        // again, so three oks come from two POSTs.
        GroMoreSdk.reportActivationIfNeeded(app, request, listener)
        GroMoreSdk.reportActivation(app, request, listener)
        assertTrue(AppDriver.idleUntil { results.size == 3 })
        assertEquals(listOf("ok", "ok", "ok"), results)
        val posts = backend.requestsTo(GroMoreSdkConfig.DEFAULT_ACTIVATION_REPORT_PATH)
        assertEquals("once for this version, then on request", 2, posts.size)
        val body = posts[0].body.readUtf8()
        // The body is a JSON array whose first object carries the request's oaid and userId and
        // the app's package name.
        for (field in listOf("\"oaid\":\"oaid-1\"", "\"userId\":\"user-7\"", "\"packageName\":\"${app.packageName}\"")) {
            assertTrue(body, body.startsWith("[{") && field in body)
        }

        val refusing = MockWebServer()
        // HTTP 200 with code 403 in the body, so the failure must come from the body code, not the
        // status.
        refusing.enqueue(MockResponse().setBody("""{"code":403,"message":"unknown app"}"""))
        // Port 0 lets the system pick a free port on the loopback address.
        refusing.start(InetAddress.getByName("127.0.0.1"), 0)
        // setRequestUrl sends this report to the refusing server instead of the configured
        // activation path.
        GroMoreSdk.reportActivation(app, GroMoreActivationRequest.Builder().setRequestUrl(refusing.url("/a").toString()).build(), listener)
        assertTrue(AppDriver.idleUntil { results.size == 4 })
        assertEquals("failed 403 unknown app", results[3])
        refusing.shutdown()
    }
}
