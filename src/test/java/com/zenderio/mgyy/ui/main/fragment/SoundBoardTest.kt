/*
 * Taps the first sound of each board and checks that nothing plays until the interstitial is
 * closed, and that the board's happy clip plays after that. This runs on the cat tab and again on
 * the dog tab.
 */
package com.zenderio.mgyy.ui.main.fragment

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.R
import com.zenderio.mgyy.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 4 and 5: the sound boards of 12 cat and 12 dog sounds play a sound after an interstitial. */
@RunWith(RobolectricTestRunner::class)
class SoundBoardTest {
    @get:Rule val backend = TestBackend(adsOn = true)

    private fun playFirstSound(main: Activity, tab: View): Int? {
        val board = tab.findViewById<RecyclerView>(R.id.rv_features)
        assertEquals(12, board.adapter!!.itemCount)
        // Clearing the created players makes lastPlayed see only the players started by this tap.
        VoiceTab.players.clear()
        AppDriver.tapText(board, "高兴")
        AppDriver.idle(300)
        // null here means the sound is waiting behind the interstitial.
        assertNull(VoiceTab.lastPlayed())
        VoiceTab.tapAd(main, "关闭")
        return VoiceTab.lastPlayed()
    }

    @Test
    fun soundPlaysAfterTheInterstitialIsClosed() {
        val main = VoiceTab.openMain(backend = backend)
        assertEquals(R.raw.sound_cat_happy, playFirstSound(main, VoiceTab.view<HomeFragment>(main)))

        AppDriver.tapText(main.findViewById(R.id.bottomTab), "汪语")
        VoiceTab.tapAd(main, "关闭") // the tab-switch ad
        assertEquals(R.raw.sound_dog_happy, playFirstSound(main, VoiceTab.view<WangYuFragment>(main)))
    }
}
