/*
 * Drives banner, feed and draw ads through GroMoreSdk, and a feed ad through AdSdk.manager(), each
 * into a fresh FrameLayout. Each run checks that tapping 关闭 empties that container and that the
 * listener hears shown, then closed. The local container() helper swaps the only child of the
 * content root, so each ad is judged in a container of its own. The last part destroys a banner's
 * handle at once and checks that a load finishing later reaches neither the container nor
 * onLoaded.
 */
package com.fenrizo.ads

import android.widget.FrameLayout
import com.fenrizo.ads.gromore.GroMoreBannerListener
import com.fenrizo.ads.gromore.GroMoreDrawListener
import com.fenrizo.ads.gromore.GroMoreFeedListener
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

/** Job 20: banner, feed and draw ads go into the caller's container; the dislike (关闭) removes them. */
@RunWith(RobolectricTestRunner::class)
class ContainerAdsTest {
    @get:Rule val backend = TestBackend(adsOn = true)

    // The app configures no feed or draw slot, so their callers name one.
    private val feedSlot = "104370920"
    private val drawSlot = "104370921"

    @Test
    fun containerAdsShowAndDislikeRemoves() {
        AdsOn.start(backend)
        val activity = AdsOn.activity()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        // Clears root before adding, so only the newest container is on screen when 关闭 is tapped.
        fun container() = FrameLayout(activity).also { root.removeAllViews(); root.addView(it) }

        val heard = mutableListOf<String>()
        // Each lambda starts one ad kind in the container it is given. The banner names no slot
        // and uses the configured one, while feed and draw pass feedSlot and drawSlot.
        val shows = listOf<(FrameLayout) -> Unit>(
            { GroMoreSdk.showBannerAd(activity, it, GroMoreSdk.BannerRequest.Builder().build(), "ad_banner_mine", object : GroMoreBannerListener() {
                override fun onShown() { heard += "banner shown" }
                override fun onClosed(message: String?) { heard += "banner closed" }
            }) },
            { GroMoreSdk.showFeedAd(activity, it, GroMoreSdk.FeedRequest.Builder().setSlotId(feedSlot).build(), "ad_info_mine", object : GroMoreFeedListener() {
                override fun onShown() { heard += "feed shown" }
                override fun onClosed(action: String?) { heard += "feed closed" }
            }) },
            { GroMoreSdk.showDrawAd(activity, it, GroMoreSdk.DrawRequest.Builder().setSlotId(drawSlot).build(), "ad_info_video", object : GroMoreDrawListener() {
                override fun onShown() { heard += "draw shown" }
                override fun onClosed(action: String?) { heard += "draw closed" }
            }) },
        )
        for (show in shows) {
            val container = container()
            show(container)
            assertTrue(AppDriver.idleUntil(5) { AdsOn.shows(container) })
            AdsOn.tap(activity, "关闭")
            // The dislike must leave the container with no children, not just hide the ad.
            assertEquals(0, container.childCount)
        }
        // One list across all three runs also proves the order: each ad's shown comes before its
        // closed, and no extra event arrives from an earlier ad.
        assertEquals(listOf("banner shown", "banner closed", "feed shown", "feed closed", "draw shown", "draw closed"), heard)

        // AdManager with a container: shown there, and the dislike ends it for the caller.
        val container = container()
        val callback = Heard()
        AdSdk.manager().show(activity, container, AdScene.feed(feedSlot), "ad_info_mine", callback)
        assertTrue(AppDriver.idleUntil(5) { AdsOn.shows(container) })
        AdsOn.tap(activity, "关闭")
        // Heard records the manager callback's events: exactly loaded, shown, closed, with no
        // error between them.
        assertEquals(listOf("loaded", "shown", "closed"), callback.events)
        assertEquals(0, container.childCount)

        // Destroyed before its load ends: nothing reaches the container or the listener.
        val late = container()
        var loaded = false
        GroMoreSdk.showBannerAd(activity, late, GroMoreSdk.BannerRequest.Builder().build(), "ad_banner_mine", object : GroMoreBannerListener() {
            override fun onLoaded() { loaded = true }
        }).destroy()
        // Gives the pending load 500 ms of looper time to complete, so a late delivery would show
        // up in both checks below.
        AppDriver.idle(500)
        assertEquals(0, late.childCount)
        assertFalse(loaded)
    }
}
