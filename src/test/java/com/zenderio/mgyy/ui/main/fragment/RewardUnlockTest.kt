/*
 * With ads on, each record tap shows a 3 s unlock countdown and then a reward ad. Skipping the ad
 * leaves the card idle and shows a toast; closing it starts the recording.
 */
package com.zenderio.mgyy.ui.main.fragment

import android.view.View
import android.widget.TextView
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.R
import com.zenderio.mgyy.TestBackend
import com.zenderio.mgyy.ui.main.fragment.VoiceTab.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Job 6: with ads on, a record tap first shows the unlock countdown (3 s), then a reward ad; the
 * recording starts only when the reward is earned. (No ad available: CatVoiceTabTest records at once.)
 */
@RunWith(RobolectricTestRunner::class)
class RewardUnlockTest {
    @get:Rule val backend = TestBackend(adsOn = true)

    private fun tapAndWaitOutCountdown(card: View) {
        VoiceTab.touch(card)
        val dialog = checkNotNull(AppDriver.latestDialog()) { "no unlock dialog" }
        assertEquals("3s后自动进入广告", dialog.findViewById<TextView>(R.id.tv_countdown).text.toString())
        // 3100 ms is just past the 3 s countdown, so the dialog has closed by the time of the
        // assertion below.
        AppDriver.idle(3100)
        assertNull(AppDriver.latestDialog())
    }

    @Test
    fun rewardEarnedRecordsSkippedAdDoesNot() {
        // Passing the backend accepts privacy, waits for a reward ad and closes the entry ad
        // before returning.
        val main = VoiceTab.openMain(backend = backend)
        val cat = VoiceTab.view<HomeFragment>(main)

        tapAndWaitOutCountdown(cat.findViewById(R.id.card_human_record))
        VoiceTab.tapAd(main, "跳过")
        assertEquals("广告未完成，本次无法开始录音", ShadowToast.getTextOfLatestToast())
        assertEquals("长按录人声", text(cat, R.id.tv_human_record_action))

        tapAndWaitOutCountdown(cat.findViewById(R.id.card_cat_record))
        // Closing the ad, unlike skipping it, lets the recording start.
        VoiceTab.tapAd(main, "关闭")
        assertEquals("正在录喵声...", text(cat, R.id.tv_cat_record_action))
    }
}
