/*
 * Drives the cat tab end to end with made microphone sound: a loud cat recording is turned into
 * text that a tap speaks, a person's recording comes back as a cat sound, and a silent recording
 * reports that no cat was heard. VoiceTab.record supplies the amplitude, and the text-to-speech
 * shadow collects what is spoken.
 */
package com.zenderio.mgyy.ui.main.fragment

import android.view.View
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.R
import com.zenderio.mgyy.TestBackend
import com.zenderio.mgyy.ui.main.fragment.VoiceTab.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 4: the cat tab translates a recorded cat (text, spoken on tap) and a recorded person (a cat sound). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ReadyTextToSpeech::class])
class CatVoiceTabTest {
    @get:Rule val backend = TestBackend()

    @Test
    fun catAndHumanVoicesAreTranslated() {
        val cat = VoiceTab.view<HomeFragment>(VoiceTab.openMain())
        val petCard = cat.findViewById<View>(R.id.card_cat_record)

        // no ad available: the tap records at once; a loud cry reads as displeasure
        VoiceTab.record(petCard, 12000) {
            assertNull(AppDriver.latestDialog())
            assertEquals("正在录喵声...", text(cat, R.id.tv_cat_record_action))
        }
        // Right after the second tap stops the recording, the label shows the translating state
        // until the 1300 ms idle below lets the result arrive.
        assertEquals("正在翻译中...", text(cat, R.id.tv_cat_record_action))
        AppDriver.idle(1300)
        assertEquals("可能在表达不满或催促你", text(cat, R.id.tv_cat_record_action))
        // A tap on the card while it shows a result speaks that text instead of starting a new
        // recording.
        VoiceTab.touch(petCard)
        AppDriver.idle(100)
        assertEquals(listOf("可能在表达不满或催促你"), ReadyTextToSpeech.spoken)

        // a person's voice comes back as one of the cat sounds, played from the speaker
        VoiceTab.record(cat.findViewById(R.id.card_human_record), 5000)
        AppDriver.idle(1300)
        // The cat label is back at its idle text after the person's recording, though it showed
        // the translation before.
        assertEquals("长按录喵声", text(cat, R.id.tv_cat_record_action))
        cat.findViewById<View>(R.id.iv_human_result_speaker).performClick()
        assertTrue(VoiceTab.lastPlayed() in VoiceTab.CAT_SOUNDS)

        // silence: no cat heard, then the card is ready again
        VoiceTab.record(petCard, 0)
        // Amplitude 0 gives all-zero samples, and the no-cat message shows at once, with no
        // translating step in between.
        assertEquals("未检测到猫叫声", text(cat, R.id.tv_cat_record_action))
        AppDriver.idle(1300)
        assertEquals("长按录喵声", text(cat, R.id.tv_cat_record_action))
    }
}
