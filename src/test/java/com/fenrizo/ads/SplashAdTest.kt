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

/** Job 17: splash ads through AdManager (load, then show) and through GroMoreSdk (preload and show). */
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
        assertTrue(handle.show(activity, container))
        AppDriver.idle(100)
        assertTrue(AdsOn.shows(container))
        AdsOn.tap(activity, "跳过")
        assertEquals(listOf("loaded", "shown", "closed"), heard.events)
        assertEquals(0, container.childCount)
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
        assertEquals(listOf(2), closes)
        assertEquals(0, container.childCount)
        assertFalse(preloaded.show(container))

        var shown = false
        GroMoreSdk.showSplashAd(activity, container, null, "ad_splash_start", object : GroMoreSplashListener() {
            override fun onShown() { shown = true }
        })
        assertTrue(AppDriver.idleUntil(5) { shown && AdsOn.shows(container) })
    }
}
