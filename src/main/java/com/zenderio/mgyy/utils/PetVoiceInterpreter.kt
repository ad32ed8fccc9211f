/*
 * Turns a VoiceAnalysis into a short Chinese description of what a cat or dog call may mean, using
 * fixed thresholds on peak amplitude, duration and zero-crossing rate chosen per animal.
 */
package com.zenderio.mgyy.utils

object PetVoiceInterpreter {

    fun interpret(type: PetVoiceType, analysis: VoiceAnalysis): String {
        if (!analysis.hasVoice) {
            return if (type == PetVoiceType.CAT) "未检测到清晰猫叫声" else "未检测到清晰狗叫声"
        }
        return when (type) {
            PetVoiceType.CAT -> interpretCat(analysis)
            PetVoiceType.DOG -> interpretDog(analysis)
        }
    }

    private fun interpretCat(analysis: VoiceAnalysis): String {
        // The first threshold hit wins, so a cat call with peak 9500 and 4000 ms reports
        // displeasure, not calling.
        return when {
            analysis.peakAmplitude >= 9000 -> "可能在表达不满或催促你"
            analysis.durationMillis >= 3500 -> "可能在持续呼唤你关注"
            analysis.zeroCrossingRate >= 1100 -> "可能在撒娇或寻求互动"
            else -> "可能想和你交流或寻求关注"
        }
    }

    private fun interpretDog(analysis: VoiceAnalysis): String {
        return when {
            analysis.peakAmplitude >= 10000 -> "可能在警觉提醒你留意周围"
            analysis.durationMillis >= 3500 -> "可能在持续呼唤你回应"
            analysis.zeroCrossingRate >= 900 -> "可能比较兴奋，想和你互动"
            else -> "可能在寻求你的关注"
        }
    }
}
