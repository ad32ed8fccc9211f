/*
 * Exercises splash ads three ways: AdManager.load returning a handle that is shown later,
 * GroMoreSdk.preloadSplashAd returning a one-shot object, and showSplashAd loading and showing in
 * one step. Each path renders into a FrameLayout set as the activity content, and closing with 跳过
 * or 关闭 empties that container. The last part reuses one GroMoreSdk.SplashAd. A second loadAndShow
 * before the first finishes silences the first listener and container. destroy() during a load
 * leaves no events and makes show return false.
 */
package com.fenrizo.ads

import android.widget.FrameLayout
import com.fenrizo.ads.gromore.GroMoreSdk
import com.fenrizo.ads.gromore.GroMoreSplashListener
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 17: splash ads through AdManager (load, then show), through GroMoreSdk (preload and show) and a reused SplashAd. */
@RunWith(RobolectricTestRunner::class)
class SplashAdTest {
    @get:Rule val backend = TestBackend(adsOn = true)

    @Test
    fun splashLoadsShowsAndCloses() {
        AdsOn.start(backend)
        val activity = AdsOn.activity()
        val container = FrameLayout(activity).also { activity.setContentView(it) }

        val heard = Heard()
        val handle = AdSdk.manager().load(activity, AdScene.splash(null), "ad_splash_start", heard)
        assertTrue(AppDriver.idleUntil(5) { "loaded" in heard.events })
        // show returns true once the load has completed; rendering follows on the looper, hence
        // the short idle before the container is checked.
        assertTrue(handle.show(activity, container))
        AppDriver.idle(100)
        assertTrue(AdsOn.shows(container))
        AdsOn.tap(activity, "跳过")
        assertEquals(listOf("loaded", "shown", "closed"), heard.events)
        assertEquals(0, container.childCount)
        // Closing the splash also destroys its handle, so the caller need not call destroy.
        assertTrue(handle.isDestroyed)

        val closes = mutableListOf<Int>()
        var loaded = false
        val preloaded = GroMoreSdk.preloadSplashAd(activity, null, "ad_splash_start", object : GroMoreSplashListener() {
            override fun onLoaded() { loaded = true }
            override fun onClosed(closeType: Int) { closes += closeType }
        })
        assertTrue(AppDriver.idleUntil(5) { loaded })
        assertTrue(preloaded.show(container))
        AppDriver.idle(100)
        AdsOn.tap(activity, "关闭")
        // The close through 关闭 reaches onClosed exactly once, with closeType 2.
        assertEquals(listOf(2), closes)
        assertEquals(0, container.childCount)
        // A preloaded splash is usable once: after its close, show refuses even the same
        // container.
        assertFalse(preloaded.show(container))

        var shown = false
        GroMoreSdk.showSplashAd(activity, container, null, "ad_splash_start", object : GroMoreSplashListener() {
            override fun onShown() { shown = true }
        })
        assertTrue(AppDriver.idleUntil(5) { shown && AdsOn.shows(container) })

        // One SplashAd loaded again before its first load ends, then destroyed mid-load: only the
        // latest load is heard, and a destroyed one brings no ad.
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        val first = FrameLayout(activity).also { root.addView(it) }
        val second = FrameLayout(activity).also { root.addView(it) }
        class HeardSplash : GroMoreSplashListener() {
            val events = mutableListOf<String>()
            override fun onLoaded() { events += "loaded" }
            override fun onRendered() { events += "rendered" }
            override fun onShown() { events += "shown" }
            override fun onError(code: Int, message: String?) { events += "error" }
        }

        val early = HeardSplash()
        val late = HeardSplash()
        val ad = GroMoreSdk.SplashAd()
        ad.loadAndShow(activity, first, null, "ad_splash_start", early)
        ad.loadAndShow(activity, second, null, "ad_splash_start", late)
        assertTrue(AppDriver.idleUntil(5) { "shown" in late.events })
        // An extra 300 ms so that a late callback from the superseded first load would have time
        // to arrive.
        AppDriver.idle(300)
        assertEquals(emptyList<String>(), early.events)
        assertEquals(listOf("loaded", "rendered", "shown"), late.events)
        // The first container never got the ad, and the second holds exactly one view.
        assertEquals(0, first.childCount)
        assertEquals(1, second.childCount)

        val destroyed = HeardSplash()
        ad.load(activity, destroyed)
        // destroy() is called right after load(), before the load can deliver anything.
        ad.destroy()
        AppDriver.idle(300)
        assertEquals(emptyList<String>(), destroyed.events)
        // A destroyed SplashAd has no ad to show, so show returns false.
        assertFalse(ad.show(second, "ad_splash_start"))
    }
}
