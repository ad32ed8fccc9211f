/*
 * JUnit rule that runs a MockWebServer for each test and points the ads library at it through a
 * system property. before installs a dispatcher that records every request and answers by path,
 * then starts the server on a free local port. after clears the property and shuts the server
 * down. adsOn is read on every ad-switch request, so a test can flip it mid-test and the next
 * query sees the new value.
 */
package com.zenderio.mgyy

import com.fenrizo.ads.AdSdk
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.rules.ExternalResource
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The ad backend for tests: a MockWebServer on 127.0.0.1 that the library's base-URL setting
 * points at. The ad switch answers with [adsOn]; feedback, revenue and activation posts get code 200.
 */
class TestBackend(var adsOn: Boolean = false) : ExternalResource() {
    val server = MockWebServer()
    /**
     * Copy-on-write because the dispatcher appends from the server's thread while tests read from
     * the test thread.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    override fun before() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                // Any path other than the ad switch gets the generic code-200 answer.
                val body = if (request.path!!.startsWith("/api/client/config/ad-switch")) {
                    """{"code":200,"data":{"adEnabled":$adsOn,"adMode":"ALL","configs":{},"ttlSeconds":300}}"""
                } else {
                    """{"code":200,"message":"ok"}"""
                }
                return MockResponse().setBody(body)
            }
        }
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // The property is set only after start, because url needs the bound port.
        System.setProperty("fenrizo.ads.baseUrl", server.url("/").toString())
    }

    override fun after() {
        System.clearProperty("fenrizo.ads.baseUrl")
        server.shutdown()
    }

    fun requestsTo(pathPrefix: String) = requests.filter { it.path!!.startsWith(pathPrefix) }

    /** Waits (running the main looper) until the ad switch has turned ads on and the SDK it starts is ready. */
    fun awaitAdsOn() = check(AppDriver.idleUntil(15) { AdSdk.isAdsEnabled() && AdSdk.isReady() }) { "ads did not turn on, or the SDK did not get ready" }
}
