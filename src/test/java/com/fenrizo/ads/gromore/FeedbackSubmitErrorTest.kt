/*
 * Checks the failure paths of GroMoreSdk.submitFeedback against a MockWebServer named as the base
 * URL through a system property. Each submit clears results and requires exactly one callback, and
 * server.requestCount then shows how many HTTP attempts it cost. Status 500 is tried three times,
 * 404 once, and a 200 with body code 429 once. A blank contact fails with -1 before any request is
 * sent.
 */
package com.fenrizo.ads.gromore

import com.fenrizo.ads.AdFeedbackSubmitListener
import com.fenrizo.ads.AdFeedbackSubmitRequest
import com.fenrizo.ads.AdFeedbackSubmitResult
import com.zenderio.mgyy.AppDriver
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/** Job 21 (feedback error path): 5xx is retried twice, 4xx and a body code != 200 fail at once. */
@RunWith(RobolectricTestRunner::class)
class FeedbackSubmitErrorTest {

    private val server = MockWebServer()
    private val results = CopyOnWriteArrayList<String>()
    private val listener = object : AdFeedbackSubmitListener {
        override fun onSuccess(result: AdFeedbackSubmitResult) { results += "ok" }
        override fun onFailure(code: Int, message: String) { results += "failed $code" }
    }

    @Before
    fun pointFeedbackAtServer() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // Read by the SDK as its base URL; stopServer clears it so later tests are not pointed
        // here.
        System.setProperty("fenrizo.ads.baseUrl", server.url("/").toString())
    }

    @After
    fun stopServer() {
        System.clearProperty("fenrizo.ads.baseUrl")
        server.shutdown()
    }

    private fun submit(contact: String = "13800000000"): String {
        results.clear()
        val request = AdFeedbackSubmitRequest.Builder().setFeedbackContent("too loud").setContact(contact).build()
        GroMoreSdk.submitFeedback(RuntimeEnvironment.getApplication(), request, listener)
        assertTrue(AppDriver.idleUntil { results.isNotEmpty() })
        // single() fails if the listener was called more than once for one submit.
        return results.single()
    }

    @Test
    fun failedSubmitsReachOnFailure() {
        // Three 500s cover the first try and both retries.
        repeat(3) { server.enqueue(MockResponse().setResponseCode(500)) }
        assertEquals("failed 500", submit())
        assertEquals("first try and two retries", 3, server.requestCount)

        server.enqueue(MockResponse().setResponseCode(404))
        assertEquals("failed 404", submit())
        assertEquals("no retry on 4xx", 4, server.requestCount)

        // HTTP 200 with a non-200 body code is a failure, reported with the body code.
        server.enqueue(MockResponse().setBody("""{"code":429,"message":"too often"}"""))
        assertEquals("failed 429", submit())

        // A blank contact is rejected before sending: the code is -1 and the request count stays
        // at 5.
        assertEquals("failed -1", submit(contact = " "))
        assertEquals(5, server.requestCount)
    }
}
