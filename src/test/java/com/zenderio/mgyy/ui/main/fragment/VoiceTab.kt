/*
 * Gives the voice tests a fake microphone and a log of media players. openMain installs an
 * AudioRecord source that fills each read with a square wave of the current amplitude and counts
 * the reads, and it registers every MediaPlayer the app creates. record sets the amplitude, taps a
 * card, waits until the microphone is being read and then taps again, so the app hears that sound
 * for the whole take. ReadyTextToSpeech stands in for an engine that initializes asynchronously,
 * and it logs each spoken text.
 */
package com.zenderio.mgyy.ui.main.fragment

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.MainApplication
import com.zenderio.mgyy.R
import com.zenderio.mgyy.TestBackend
import com.zenderio.mgyy.ads.Ads
import com.zenderio.mgyy.ui.main.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

/** Drives the cat and dog tabs: made microphone sound, the players it starts (test helper). */
object VoiceTab {
    /** Amplitude of the square wave the microphone hears (0 = silence). */
    @Volatile var amplitude = 0
    /**
     * Counts the reads since the last record call; record waits for it to pass 2 as proof that
     * recording began. It is volatile because the microphone reader updates it while the test
     * thread polls it.
     */
    @Volatile var reads = 0
    val players = mutableListOf<ShadowMediaPlayer>()

    val CAT_SOUNDS = setOf(R.raw.sound_cat_friendly, R.raw.sound_cat_coquettish, R.raw.sound_cat_happy, R.raw.sound_cat_hungry)
    val DOG_SOUNDS = setOf(R.raw.sound_dog_friendly, R.raw.sound_dog_coquettish, R.raw.sound_dog_happy, R.raw.sound_dog_hungry)

    /** The main screen, as the splash opens it; with [backend] the user agreed first and ads are on. */
    fun openMain(grantMic: Boolean = true, backend: TestBackend? = null): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        if (grantMic) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                    // The 20 ms sleep paces each read, so reads grows slowly and the wait in
                    // record ends after a few reads.
                    Thread.sleep(20)
                    // The sign flips every 8 samples. With amplitude 12000, samples 0–7 are 12000,
                    // samples 8–15 are -12000 and samples 16–23 are 12000 again; amplitude 0 gives
                    // all zeros.
                    for (i in 0 until size) data[offset + i] = (if (i / 8 % 2 == 0) amplitude else -amplitude).toShort()
                    reads++
                    return size
                }
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(800, 0) }
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        if (backend != null) {
            (app as MainApplication).onPrivacyAgreementAccepted()
            backend.awaitAdsOn()
            // The check fails with "no reward ad" unless the cat-unlock reward slot becomes
            // showable while idling.
            check(AppDriver.idleUntil { Ads.canShowRewardAd("ad_video_cat_voice_record_unlock") }) { "no reward ad" }
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppDriver.idle(500)
        // With ads on, the main screen opens behind an entry ad that must be closed before the
        // tabs can be tapped.
        if (backend != null) tapAd(main, "关闭") // the entry ad
        return main
    }

    /**
     * single() fails unless exactly one fragment of type T is attached, and requireView fails if
     * that fragment's view has not been created.
     */
    inline fun <reified T : Fragment> view(activity: FragmentActivity): View =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    /** A finger tap (down, up) on a record card. */
    fun touch(card: View) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            card.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, 10f, 0))
        }
    }

    /** Records on [card] while the microphone hears [sound]: tap, let it listen, tap again. */
    fun record(card: View, sound: Int, onRecording: () -> Unit = {}) {
        amplitude = sound
        reads = 0
        touch(card)
        // More than two reads show that the app opened the microphone and is taking samples before
        // onRecording checks the UI.
        check(AppDriver.idleUntil { reads > 2 }) { "the microphone was not read" }
        onRecording()
        // The real 500 ms sleep allows about 25 reads of 20 ms each, and the idle then runs the
        // app's main thread before the stopping tap.
        Thread.sleep(500)
        AppDriver.idle(500)
        touch(card)
    }

    /**
     * Only a started newest player counts, so an unstarted or stopped player gives null.
     */
    fun lastPlayed(): Int? = players.lastOrNull()?.takeIf { it.state == ShadowMediaPlayer.State.STARTED }?.sourceResId

    /** Taps a control (跳过, 关闭) of the placeholder ad once it shows over [activity]. */
    fun tapAd(activity: Activity, control: String) {
        check(AppDriver.idleUntil { AppDriver.findText(activity.window.decorView, control) != null }) { "no ad shows" }
        AppDriver.tapText(activity.window.decorView, control)
        AppDriver.idle(300)
    }
}

/** A text-to-speech engine that has Chinese and comes up ready, as on a device (test shadow). */
@Implements(TextToSpeech::class)
class ReadyTextToSpeech : ShadowTextToSpeech() {
    @Implementation
    override fun initTts(): Int {
        addLanguageAvailability(Locale.SIMPLIFIED_CHINESE)
        // onInit is posted rather than called, so the app's listener runs after construction
        // returns.
        Handler(Looper.getMainLooper()).post { onInitListener.onInit(TextToSpeech.SUCCESS) }
        return TextToSpeech.SUCCESS
    }

    @Implementation
    override fun speak(text: CharSequence, queueMode: Int, params: Bundle?, utteranceId: String?): Int {
        spoken += text.toString()
        return super.speak(text, queueMode, params, utteranceId)
    }

    companion object {
        val spoken = mutableListOf<String>()
    }
}
