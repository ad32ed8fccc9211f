/*
 * Speaks text in Simplified Chinese through a TextToSpeech engine that binds asynchronously. speak
 * calls the fallback until onInit has reported success with the language available, and again
 * after release.
 */
package com.zenderio.mgyy.utils

import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

class HumanVoicePlayer(context: Context) : TextToSpeech.OnInitListener {
    private var textToSpeech: TextToSpeech? = TextToSpeech(context.applicationContext, this)
    private var isReady = false

    override fun onInit(status: Int) {
        // A callback that arrives after release finds the field null and leaves isReady false.
        val tts = textToSpeech ?: return
        val languageResult = tts.setLanguage(Locale.SIMPLIFIED_CHINESE)
        // Readiness also depends on the language: LANG_MISSING_DATA or LANG_NOT_SUPPORTED leave it
        // false even when init succeeded.
        isReady = status == TextToSpeech.SUCCESS &&
            languageResult != TextToSpeech.LANG_MISSING_DATA &&
            languageResult != TextToSpeech.LANG_NOT_SUPPORTED
    }

    fun speak(text: String, onUnavailable: () -> Unit) {
        val tts = textToSpeech
        if (!isReady || tts == null) {
            onUnavailable()
            return
        }
        // QUEUE_FLUSH drops any utterance still playing or queued, so only the latest text is
        // heard.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID)
    }

    fun release() {
        textToSpeech?.stop()
        textToSpeech?.shutdown()
        textToSpeech = null
        isReady = false
    }

    private companion object {
        const val UTTERANCE_ID = "translated_human_voice"
    }
}
