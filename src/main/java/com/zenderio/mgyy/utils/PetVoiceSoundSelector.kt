/*
 * Picks one of four raw sound resources for the chosen animal by hashing a voice analysis's
 * duration, peak and zero-crossing rate into a list index.
 */
package com.zenderio.mgyy.utils

import com.zenderio.mgyy.R

object PetVoiceSoundSelector {
    private val CAT_SOUNDS = intArrayOf(
        R.raw.sound_cat_friendly,
        R.raw.sound_cat_coquettish,
        R.raw.sound_cat_happy,
        R.raw.sound_cat_hungry
    )

    private val DOG_SOUNDS = intArrayOf(
        R.raw.sound_dog_friendly,
        R.raw.sound_dog_coquettish,
        R.raw.sound_dog_happy,
        R.raw.sound_dog_hungry
    )

    fun selectForHumanVoice(type: PetVoiceType, analysis: VoiceAnalysis): Int {
        val soundList = when (type) {
            PetVoiceType.CAT -> CAT_SOUNDS
            PetVoiceType.DOG -> DOG_SOUNDS
        }
        // Example: 2300 ms, peak 5000 and rate 950.0 give 23 + 20 + 950 = 993, and 993 % 4 = 1.
        val index = (((analysis.durationMillis / 100L) + (analysis.peakAmplitude / 250L) + analysis.zeroCrossingRate.toLong())
            % soundList.size).toInt()
        return soundList[index]
    }
}
