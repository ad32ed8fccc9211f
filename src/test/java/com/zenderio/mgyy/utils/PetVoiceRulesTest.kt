/*
 * Checks the exact messages PetVoiceInterpreter gives for cat and dog analyses, and the sound
 * PetVoiceSoundSelector picks for a human voice. Each case moves one or two fields off the
 * helper's defaults, so a change to a threshold, the order of checks, a message or the sound list
 * makes a test here fail.
 */
package com.zenderio.mgyy.utils

import com.zenderio.mgyy.R
import org.junit.Assert.assertEquals
import org.junit.Test

class PetVoiceRulesTest {

    /**
     * The rms amplitude stays 900.0 in every case, so no assertion depends on it.
     */
    private fun analysis(duration: Long = 1000, peak: Int = 4000, rate: Double = 500.0, voice: Boolean = true) =
        VoiceAnalysis(durationMillis = duration, rmsAmplitude = 900.0, peakAmplitude = peak, zeroCrossingRate = rate, hasVoice = voice)

    @Test
    fun catInterpretationFollowsThresholdsInOrder() {
        // A peak of 20000 still gives the no-voice message, so hasVoice is checked before
        // loudness.
        assertEquals("未检测到清晰猫叫声", PetVoiceInterpreter.interpret(PetVoiceType.CAT, analysis(peak = 20000, voice = false)))
        assertEquals("可能在表达不满或催促你", PetVoiceInterpreter.interpret(PetVoiceType.CAT, analysis(duration = 5000, peak = 9000)))
        assertEquals("可能在持续呼唤你关注", PetVoiceInterpreter.interpret(PetVoiceType.CAT, analysis(duration = 3500, rate = 2000.0)))
        assertEquals("可能在撒娇或寻求互动", PetVoiceInterpreter.interpret(PetVoiceType.CAT, analysis(rate = 1100.0)))
        assertEquals("可能想和你交流或寻求关注", PetVoiceInterpreter.interpret(PetVoiceType.CAT, analysis()))
    }

    @Test
    fun dogInterpretationUsesDogThresholds() {
        assertEquals("未检测到清晰狗叫声", PetVoiceInterpreter.interpret(PetVoiceType.DOG, analysis(voice = false)))
        // 9000 is loud for a cat but below the dog's 10000
        assertEquals("可能比较兴奋，想和你互动", PetVoiceInterpreter.interpret(PetVoiceType.DOG, analysis(peak = 9000, rate = 900.0)))
        assertEquals("可能在警觉提醒你留意周围", PetVoiceInterpreter.interpret(PetVoiceType.DOG, analysis(peak = 10000)))
        // A rate of 899 at the default peak of 4000 falls through to the attention message.
        assertEquals("可能在寻求你的关注", PetVoiceInterpreter.interpret(PetVoiceType.DOG, analysis(rate = 899.0)))
    }

    @Test
    fun humanVoiceSoundIsPickedFromTheAnalysis() {
        // 1200 ms, peak 5000, rate 3.0: 12 + 20 + 3 = 35, 35 % 4 = 3
        assertEquals(R.raw.sound_cat_hungry, PetVoiceSoundSelector.selectForHumanVoice(PetVoiceType.CAT, analysis(1200, 5000, 3.0)))
        // Peak and rate are 0 in both dog cases, so only the duration differs, yet 400 ms and 500
        // ms pick different sounds.
        assertEquals(R.raw.sound_dog_friendly, PetVoiceSoundSelector.selectForHumanVoice(PetVoiceType.DOG, analysis(400, 0, 0.0)))
        assertEquals(R.raw.sound_dog_coquettish, PetVoiceSoundSelector.selectForHumanVoice(PetVoiceType.DOG, analysis(500, 0, 0.0)))
    }
}
