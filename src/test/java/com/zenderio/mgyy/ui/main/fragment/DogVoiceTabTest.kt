/*
 * Switches the main screen to the dog tab and runs the same flow as the cat tab. A loud bark
 * becomes text that a tap speaks, and a person's recording becomes one of the dog clips, which
 * here plays on a tap of the human card rather than through a speaker button.
 */
package com.zenderio.mgyy.ui.main.fragment

import android.view.View
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.R
import com.zenderio.mgyy.TestBackend
import com.zenderio.mgyy.ui.main.fragment.VoiceTab.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 5: the dog tab translates a recorded dog (text, spoken on tap) and a recorded person (a dog sound). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ReadyTextToSpeech::class])
class DogVoiceTabTest {
    @get:Rule val backend = TestBackend()

    @Test
    fun dogAndHumanVoicesAreTranslated() {
        val main = VoiceTab.openMain()
        // The tab is reached through the bottom bar by its label. The 300 ms idle comes before
        // view(), which fails unless exactly one WangYuFragment is attached.
        AppDriver.tapText(main.findViewById(R.id.bottomTab), "汪语")
        AppDriver.idle(300)
        val dog = VoiceTab.view<WangYuFragment>(main)
        val petCard = dog.findViewById<View>(R.id.card_dog_record)

        // a loud bark reads as alertness
        VoiceTab.record(petCard, 12000) { assertEquals("正在录汪声...", text(dog, R.id.tv_dog_record_action)) }
        assertEquals("正在翻译中...", text(dog, R.id.tv_dog_record_action))
        AppDriver.idle(1300)
        assertEquals("可能在警觉提醒你留意周围", text(dog, R.id.tv_dog_record_action))
        VoiceTab.touch(petCard)
        AppDriver.idle(100)
        // The amplitude is the same 12000 as in the cat test, but the reading differs, so the
        // result depends on the tab.
        assertEquals(listOf("可能在警觉提醒你留意周围"), ReadyTextToSpeech.spoken)

        // a person's voice comes back as one of the dog sounds, replayed by a tap on its card
        val humanCard = dog.findViewById<View>(R.id.card_human_record)
        VoiceTab.record(humanCard, 5000)
        AppDriver.idle(1300)
        VoiceTab.touch(humanCard)
        assertTrue(VoiceTab.lastPlayed() in VoiceTab.DOG_SOUNDS)
    }
}
