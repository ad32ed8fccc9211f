/*
 * Checks when rewarded ads grant their reward, both through AdSdk.manager() and through
 * GroMoreSdk.showRewardedAd. Before AdsOn.start the request is refused, and runAfterReward takes
 * its failure branch synchronously. After the start, ads render into the activity's content view
 * and the test taps 关闭 or 跳过. The nested watch helper asserts that neither branch runs while the
 * ad is still on screen, so the outcome depends only on how the ad ended.
 */
package com.fenrizo.ads

import android.view.ViewGroup
import com.fenrizo.ads.gromore.GroMoreRewardListener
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

/** Job 19: rewarded ads - the reward comes only when watched to the end (关闭), not when skipped (跳过). */
@RunWith(RobolectricTestRunner::class)
class RewardAdTest {
    @get:Rule val backend = TestBackend(adsOn = true)

    private val key = "ad_video_record"

    @Test
    fun rewardOnlyWhenWatchedToTheEnd() {
        val activity = AdsOn.activity()
        // No ad available (the SDK not started yet): the failure branch runs at once.
        val refused = mutableListOf<String>()
        AdSdk.manager().runAfterReward(activity, AdScene.reward(null), key, { refused += "success" }, { refused += "failure" })
        // Checked without idling, so the failure branch must run inside the runAfterReward call
        // itself.
        assertEquals(listOf("failure"), refused)

        AdsOn.start(backend)
        // Full-screen ads attach to the activity's content view, so that is the view AdsOn.shows
        // inspects.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)

        val heard = Heard()
        AdSdk.manager().show(activity, AdScene.reward(null), key, heard)
        assertTrue(AppDriver.idleUntil(5) { AdsOn.shows(content) })
        AdsOn.tap(activity, "关闭")
        assertTrue("reward" in heard.events)
        // The reward event may come anywhere before the close, but closed must be the last event
        // heard.
        assertEquals("closed", heard.events.last())
        assertFalse(AdsOn.shows(content))

        // runAfterReward: the success branch only when the reward arrived, and only once the ad ends.
        fun watch(control: String): List<String> {
            val outcome = mutableListOf<String>()
            AdSdk.manager().runAfterReward(activity, AdScene.reward(null), key, { outcome += "success" }, { outcome += "failure" })
            assertTrue(AppDriver.idleUntil(5) { AdsOn.shows(content) })
            // Neither branch has run while the ad is still shown; the choice waits for the ad to
            // end.
            assertTrue(outcome.isEmpty())
            AdsOn.tap(activity, control)
            return outcome
        }
        assertEquals(listOf("success"), watch("关闭"))
        // 跳过 ends the ad without a reward, so the same call takes the failure branch.
        assertEquals(listOf("failure"), watch("跳过"))
        assertFalse(AdsOn.shows(content))

        // The library's own entry, GroMoreSdk.showRewardedAd, verifies the reward before the close.
        val verified = mutableListOf<String>()
        GroMoreSdk.showRewardedAd(activity, null, key, object : GroMoreRewardListener() {
            override fun onRewardVerify(rewardValid: Boolean, rewardAmount: Int, rewardName: String?) { verified += "reward $rewardValid" }
            override fun onClosed() { verified += "closed" }
        })
        assertTrue(AppDriver.idleUntil(5) { AdsOn.shows(content) })
        AdsOn.tap(activity, "关闭")
        // Exact list: the verify callback reports a valid reward and arrives before onClosed.
        assertEquals(listOf("reward true", "closed"), verified)
    }
}
