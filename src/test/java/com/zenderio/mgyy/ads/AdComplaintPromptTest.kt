/*
 * Counts ad closes across the entry ad and the tab-switch ads, and checks that the prompt appears
 * on the 5th and 10th close only. After privacy is accepted and ads are on, it opens the main
 * screen and closes the entry ad. It then cycles tabs so each switch brings a new ad. The first
 * prompt's 去反馈 must start FeedbackActivity, and the second prompt's 暂不 must start nothing.
 */
package com.zenderio.mgyy.ads

import android.app.Activity
import android.app.Dialog
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.MainApplication
import com.zenderio.mgyy.TestBackend
import com.zenderio.mgyy.ui.main.activity.FeedbackActivity
import com.zenderio.mgyy.ui.main.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 14: every 5th ad close asks about the ad; 去反馈 opens the feedback screen, 暂不 dismisses. */
@RunWith(RobolectricTestRunner::class)
class AdComplaintPromptTest {

    @get:Rule
    val backend = TestBackend(adsOn = true)

    private val tabs = listOf("喵语", "汪语", "萌宠档案", "我的")
    /**
     * Current tab index, advanced modulo 4, so every switch lands on a different tab than the one
     * shown.
     */
    private var tab = 0

    @Test
    fun everyFifthAdCloseAsks() {
        (RuntimeEnvironment.getApplication() as MainApplication).onPrivacyAgreementAccepted()
        backend.awaitAdsOn()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(AppDriver.idleUntil { adShown(screen) })
        // The entry ad counts toward the five, so the first prompt comes after four tab-switch
        // closes.
        closeAd(screen) // entry ad: close 1

        val first = promptAfterFourMoreCloses(screen)
        AppDriver.tapText(first.window!!.decorView, "去反馈")
        assertFalse(first.isShowing)
        // Reading nextStartedActivity consumes that intent. The later assertNull therefore sees
        // only what 暂不 might start.
        assertEquals(FeedbackActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)

        closeAd(screen, switchTab = true) // close 6
        val second = promptAfterFourMoreCloses(screen)
        AppDriver.tapText(second.window!!.decorView, "暂不")
        assertFalse(second.isShowing)
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    private fun promptAfterFourMoreCloses(screen: Activity): Dialog {
        repeat(3) {
            closeAd(screen, switchTab = true)
            // latestDialog returns a dialog only while it is showing, so an already dismissed
            // earlier prompt does not trip this check.
            assertNull("asked too early", AppDriver.latestDialog())
        }
        closeAd(screen, switchTab = true)
        val dialog = checkNotNull(AppDriver.latestDialog()) { "no prompt after the 5th close" }
        assertTrue(AppDriver.texts(dialog.window!!.decorView).contains("这条广告不太合适？"))
        return dialog
    }

    /** Optionally switches tab (which shows the tab-switch ad), then closes the ad on screen. */
    private fun closeAd(screen: Activity, switchTab: Boolean = false) {
        if (switchTab) {
            tab = (tab + 1) % tabs.size
            AppDriver.tapText(screen.findViewById(com.zenderio.mgyy.R.id.bottomTab), tabs[tab])
            assertTrue(AppDriver.idleUntil { adShown(screen) })
        }
        AppDriver.tapText(screen.window.decorView, "关闭")
        // Gives the close, and any prompt it triggers, 300 ms of looper time.
        AppDriver.idle(300)
    }

    private fun adShown(activity: Activity) = AppDriver.texts(activity.window.decorView).contains("关闭")
}
