/*
 * Measurements of one recorded clip, read by the interpreter and selector.
 */
package com.zenderio.mgyy.utils

data class VoiceAnalysis(
    val durationMillis: Long,
    val rmsAmplitude: Double,
    val peakAmplitude: Int,
    val zeroCrossingRate: Double,
    val hasVoice: Boolean
)
