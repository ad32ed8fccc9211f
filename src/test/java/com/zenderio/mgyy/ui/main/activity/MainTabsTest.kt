/*
 * Checks tab switching on MainActivity, first with ads off and then with ads on, when an entry ad
 * and tab-switch ads appear. Ads turn on without restarting the app. The test flips
 * TestBackend.adsOn and calls onAvailable on every registered network callback, which makes the
 * app query the ad switch again. A visible 关闭 text anywhere in the window counts as an ad on
 * screen.
 */
package com.zenderio.mgyy.ui.main.activity

import android.app.Activity
import android.net.ConnectivityManager
import androidx.viewpager2.widget.ViewPager2
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.MainApplication
import com.zenderio.mgyy.R
import com.zenderio.mgyy.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/** Job 3: the bottom tabs switch the four pages, without ads and with the entry and tab-switch ads. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    @get:Rule
    val backend = TestBackend()

    private val tabs = listOf("喵语", "汪语", "萌宠档案", "我的")
    private val pageTitles = listOf("喵语翻译", "汪语翻译", "添加宠物", "检查更新")

    @Test
    fun tabsSwitchPagesWithAndWithoutAds() {
        // A returning user: the app starts the ad SDK; the ad switch answers "ads off" at first.
        (RuntimeEnvironment.getApplication() as MainApplication).onPrivacyAgreementAccepted()
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The order 1, 2, 3, 0 makes every tap change the page and ends back on the first tab.
        for (i in listOf(1, 2, 3, 0)) {
            tap(first.get(), i)
            assertEquals(i, first.get().findViewById<ViewPager2>(R.id.view_pager).currentItem)
            assertFalse(adShown(first.get()))
        }

        // Ads turn on; the app asks again when the network comes back, and the main screen opens again.
        backend.adsOn = true
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Calls onAvailable on every network callback Robolectric recorded, as a reconnect would.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        backend.awaitAdsOn()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager2>(R.id.view_pager)
        assertTrue("entry ad", AppDriver.idleUntil { adShown(screen) })
        closeAd(screen)

        for (i in listOf(1, 2, 3)) {
            tap(screen, i)
            assertEquals(i, pager.currentItem)
            // Each page must show its own title text: 汪语翻译, 添加宠物 and 检查更新 for tabs 1 to 3.
            assertTrue(AppDriver.texts(screen.window.decorView).contains(pageTitles[i]))
            assertTrue("tab-switch ad", AppDriver.idleUntil { adShown(screen) })
            // While the tab-switch ad is up, the other tabs refuse taps.
            tap(screen, 0)
            assertEquals(i, pager.currentItem)
            closeAd(screen)
        }
        tap(screen, 0)
        assertEquals(0, pager.currentItem)
    }

    private fun closeAd(activity: Activity) {
        AppDriver.tapText(activity.window.decorView, "关闭")
        // Closing must remove the ad within 2 seconds instead of the default 15.
        assertTrue(AppDriver.idleUntil(2) { !adShown(activity) })
    }

    private fun tap(activity: Activity, index: Int) {
        AppDriver.tapText(activity.findViewById(R.id.bottomTab), tabs[index])
        // 300 ms of looper time lets the pager settle and any ad get posted before the caller
        // checks.
        AppDriver.idle(300)
    }

    /** The ad stand-in's placeholder lies over the screen with its 跳过/关闭 controls. */
    private fun adShown(activity: Activity) = AppDriver.texts(activity.window.decorView).contains("关闭")
}
