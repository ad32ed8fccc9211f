/*
 * Follows AdSdk.start and GroMoreSdk.runWhenSdkReady through the ad switch's states. A blank app
 * id fails start at once, and a valid one makes both calls wait for the first switch answer. Ads
 * on lets both succeed, and ads off makes both fail straight away. Both callbacks write short
 * strings into events so the order and content of outcomes can be compared.
 */
package com.fenrizo.ads

import com.fenrizo.ads.gromore.GroMoreAdSwitchRequest
import com.fenrizo.ads.gromore.GroMoreSdk
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

/** Job 15: AdSdk.initialize/start and GroMoreSdk.runWhenSdkReady, gated by the ad switch. */
@RunWith(RobolectricTestRunner::class)
class AdSdkSetupTest {

    @get:Rule
    val backend = TestBackend(adsOn = true)

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Copy-on-write list, so callbacks on other threads can append while the test thread reads it.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val startCallback = object : AdSdk.StartCallback() {
        override fun onSuccess() { events += "started" }
        override fun onFailure(error: AdError) { events += "start failed ${error.code}" }
    }
    private val readyCallback = object : GroMoreSdk.ReadyCallback {
        override fun onReady() { events += "ready" }
        override fun onError(errorCode: Int, message: String) { events += "ready error $errorCode" }
    }

    private fun config(appId: String) =
        AdConfig.Builder().setAppId(appId).setAppName("Test").setChannel("test").build()

    @Test
    fun sdkStartsOnceTheAdSwitchTurnsAdsOnAndRefusesWorkWhenAdsGoOff() {
        AdSdk.start(startCallback)
        // A blank app id. Start was requested just before it, and exactly one failure is the
        // expected outcome.
        AdSdk.initialize(app, config(" "))
        assertEquals(listOf("start failed -1"), events)
        assertFalse("a blank app id leaves the SDK uninitialized", GroMoreSdk.isInitialized())

        AdSdk.initialize(app, config("5001"))
        GroMoreSdk.runWhenSdkReady(readyCallback)
        AdSdk.start(startCallback)
        AppDriver.idle(100)
        // Only the earlier failure is present after idling, so neither queued call has resolved
        // yet.
        assertEquals("both wait for the first ad-switch answer", 1, events.size)

        backend.awaitAdsOn()
        assertTrue(AppDriver.idleUntil { events.size == 3 })
        // The two outcomes may arrive in either order, so they are compared as a set.
        assertEquals(setOf("ready", "started"), events.drop(1).toSet())
        assertTrue(AdSdk.isReady())

        backend.adsOn = false
        GroMoreSdk.syncAdsEnabledFromRemote(app, GroMoreAdSwitchRequest.Builder().build())
        assertTrue(AppDriver.idleUntil { !AdSdk.isAdsEnabled() })
        events.clear()
        GroMoreSdk.runWhenSdkReady(readyCallback)
        AdSdk.start(startCallback)
        // No idling before this check: with ads off, both callbacks are expected to fail
        // synchronously inside the calls.
        assertEquals(listOf("ready error -2", "start failed -2"), events)
    }
}
