/*
 * Walks full-screen ads for AdSdk.manager() through four stages on one activity. Before
 * AdsOn.start, every request is refused synchronously with RejectedAdHandle, and
 * runAfterFullScreen continues at once. After the start, a GroMoreAdProvider built on a recording
 * cache shows the preloaded ad instead of loading a new one. Manager shows render into the content
 * view and close on 关闭, and runAfterFullScreen holds the business step until the ad closes. An
 * activity that is only created, never started, shows no ad, so the step runs after the 5 s
 * fallback.
 */
package com.fenrizo.ads.internal.gromore

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.fenrizo.ads.AdRequest
import com.fenrizo.ads.AdScene
import com.fenrizo.ads.AdSdk
import com.fenrizo.ads.AdsOn
import com.fenrizo.ads.Heard
import com.fenrizo.ads.internal.RejectedAdHandle
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Job 18: full-screen ads for AdManager's caller - refused before init, the preload cache, show and
 * close, and runAfterFullScreen (after close, 5 s fallback when nothing shows, at once when refused).
 */
@RunWith(RobolectricTestRunner::class)
class FullScreenAdTest {
    @get:Rule val backend = TestBackend(adsOn = true)

    private val key = "ad_half_main"

    @Test
    fun fullScreenShowsClosesAndContinues() {
        val activity = AdsOn.activity()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Counts how many times the business step after a full-screen ad has run.
        var next = 0

        // Before the SDK is initialised every request is refused, without a crash.
        val heard = Heard()
        // The shared RejectedAdHandle instance comes back, and the listener hears error -2 before
        // show returns.
        assertSame(RejectedAdHandle.get(), AdSdk.manager().show(activity, AdScene.fullScreen(null), key, heard))
        assertEquals(listOf("error -2"), heard.events)
        AdSdk.manager().runAfterFullScreen(activity, AdScene.fullScreen(null), key) { next++ }
        assertEquals(1, next)

        AdsOn.start(backend)

        // The provider preloads at SDK start; a show takes that ready ad instead of loading.
        val taken = mutableListOf<FullScreenAdController?>()
        // Records what each takeReady returns, so the test can see whether the show used the
        // preloaded ad.
        val cache = object : GroMoreFullScreenAdCache() {
            override fun takeReady(requestedCodeId: String?, configuredCodeId: String?) =
                super.takeReady(requestedCodeId, configuredCodeId).also { taken += it }
        }
        val provider = GroMoreAdProvider(AdsOn.config, cache)
        // Starts the provider's preload; the short idle lets the ad get ready before the show.
        provider.onSdkInitialized(activity)
        AppDriver.idle(100)
        val cached = Heard()
        val cachedHandle = provider.show(activity, AdRequest.newBuilder(AdScene.fullScreen(null)).setAdKey(key).build(), cached)
        assertTrue(AppDriver.idleUntil(5) { "shown" in cached.events })
        // Exactly one take happened, and it returned an ad rather than null.
        assertNotNull(taken.single())
        // Destroying the handle takes the ad off the content view.
        cachedHandle.destroy()
        assertFalse(AdsOn.shows(content))

        // Shown over the activity; 关闭 closes it.
        val shown = Heard()
        AdSdk.manager().show(activity, AdScene.fullScreen(null), key, shown)
        assertTrue(AppDriver.idleUntil(5) { AdsOn.shows(content) })
        AdsOn.tap(activity, "关闭")
        assertEquals(listOf("loaded", "shown", "closed"), shown.events)
        assertFalse(AdsOn.shows(content))

        // The business flow continues once the ad is closed, not before.
        AdSdk.manager().runAfterFullScreen(activity, AdScene.fullScreen(null), key) { next++ }
        assertTrue(AppDriver.idleUntil(5) { AdsOn.shows(content) })
        // The ad is on screen, and the step has not run yet.
        assertEquals(1, next)
        AdsOn.tap(activity, "跳过")
        // 跳过 also closes the ad, and the step runs on that close.
        assertEquals(2, next)

        // An activity not on screen never shows the ad: the flow goes on after the 5 s fallback.
        val hidden: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        AdSdk.manager().runAfterFullScreen(hidden, AdScene.fullScreen(null), key) { next++ }
        // At 4900 ms the 5 s fallback has not yet fired, so the step has not run.
        AppDriver.idle(4900)
        assertEquals(2, next)
        // 200 ms more passes 5 s, and the fallback runs the step.
        AppDriver.idle(200)
        assertEquals(3, next)
    }
}
