/*
 * Records 16 kHz mono 16-bit PCM from the microphone on a background thread and keeps running
 * sums. When capture stops, the sums become a VoiceAnalysis. start opens and starts an
 * AudioRecord, resets the counters, sets isCapturing and launches captureLoop. stop clears that
 * flag to end the loop, waits briefly for the thread, releases the recorder and derives RMS,
 * zero-crossing rate and a hasVoice verdict. The counters are volatile because the capture thread
 * writes them and the thread that calls stop reads them.
 */
package com.zenderio.mgyy.utils

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import kotlin.math.abs
import kotlin.math.sqrt

class PetVoiceAnalyzer {
    private var audioRecord: AudioRecord? = null
    private var captureThread: Thread? = null

    @Volatile
    private var isCapturing = false

    @Volatile
    private var sampleCount = 0L

    @Volatile
    private var voicedSampleCount = 0L

    @Volatile
    private var sumOfSquares = 0.0

    @Volatile
    private var peakAmplitude = 0

    @Volatile
    private var zeroCrossings = 0L

    private var startedAtMillis = 0L

    fun start(): Boolean {
        // Ends any running session first; its analysis is thrown away.
        stop()
        // getMinBufferSize reports errors as values of zero or below, and a thrown exception is
        // mapped to ERROR, so every failure aborts here.
        val minBufferSize = runCatching {
            AudioRecord.getMinBufferSize(
                SAMPLE_RATE_HZ,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
            )
        }.getOrDefault(AudioRecord.ERROR)
        if (minBufferSize <= 0) return false

        val record = runCatching {
            // The buffer is twice the minimum but at least 4096 bytes: a minimum of 1280 gives
            // 4096, and a minimum of 3200 gives 6400.
            AudioRecord(
                MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE_HZ,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                maxOf(minBufferSize * 2, MIN_BUFFER_SIZE_BYTES),
            )
        }.getOrNull() ?: return false

        // A recorder that failed to initialize is not kept, so it is released here.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            return false
        }

        // Counters are reset and isCapturing is set before the thread starts, so the loop runs on
        // a fresh session.
        resetStatistics()
        audioRecord = record
        isCapturing = true
        startedAtMillis = System.currentTimeMillis()

        val started = runCatching {
            record.startRecording()
            captureThread = Thread(
                { captureLoop(record) },
                "pet-voice-capture",
            ).also(Thread::start)
            true
        }.getOrDefault(false)

        // If startRecording or the thread launch throws, the flag and recorder are cleared so a
        // later stop returns null.
        if (!started) {
            isCapturing = false
            record.release()
            audioRecord = null
        }
        return started
    }

    fun stop(): VoiceAnalysis? {
        val record = audioRecord ?: return null
        isCapturing = false

        runCatching {
            // The recorder is stopped only while it is recording, and exceptions are swallowed so
            // release still runs.
            if (record.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                record.stop()
            }
        }

        // The join is skipped when stop runs on the capture thread itself, and it waits at most
        // 500 ms.
        captureThread?.takeIf { it !== Thread.currentThread() }?.let { thread ->
            runCatching { thread.join(CAPTURE_THREAD_JOIN_MILLIS) }
        }
        captureThread = null

        record.release()
        audioRecord = null

        val durationMillis = (System.currentTimeMillis() - startedAtMillis).coerceAtLeast(0L)
        val rmsAmplitude = if (sampleCount == 0L) {
            0.0
        } else {
            // RMS is the square root of the mean square: the samples 1000 and -1000 give
            // sqrt(1,000,000) = 1000.
            sqrt(sumOfSquares / sampleCount)
        }
        val zeroCrossingRate = if (sampleCount == 0L) {
            0.0
        } else {
            // Gives crossings per second: 320 crossings over 16,000 samples (one second) gives
            // 320.0.
            zeroCrossings.toDouble() * SAMPLE_RATE_HZ / sampleCount
        }
        // Needs at least 350 ms, either RMS ≥ 260 or a peak ≥ 1400, and at least 900 samples of
        // magnitude ≥ 550, which is about 56 ms of sound at 16 kHz.
        val hasVoice = durationMillis >= MIN_VOICE_DURATION_MILLIS &&
            (rmsAmplitude >= MIN_RMS_AMPLITUDE || peakAmplitude >= MIN_PEAK_AMPLITUDE) &&
            voicedSampleCount >= MIN_VOICED_SAMPLE_COUNT

        return VoiceAnalysis(
            durationMillis = durationMillis,
            rmsAmplitude = rmsAmplitude,
            peakAmplitude = peakAmplitude,
            zeroCrossingRate = zeroCrossingRate,
            hasVoice = hasVoice,
        )
    }

    fun release() {
        stop()
    }

    private fun captureLoop(record: AudioRecord) {
        val buffer = ShortArray(READ_FRAME_SIZE)
        var hasPreviousSample = false
        var previousSample: Short = 0

        while (isCapturing) {
            val readCount = record.read(buffer, 0, buffer.size, AudioRecord.READ_BLOCKING)
            // A count of zero or below is skipped, and the loop checks isCapturing again.
            if (readCount <= 0) continue

            for (index in 0 until readCount) {
                val sample = buffer[index]
                // Widening to Int before abs means Short.MIN_VALUE gives 32768 without overflow.
                val amplitude = abs(sample.toInt())
                sampleCount++
                sumOfSquares += sample.toDouble() * sample.toDouble()
                if (amplitude >= VOICED_AMPLITUDE) {
                    voicedSampleCount++
                }
                if (amplitude > peakAmplitude) {
                    peakAmplitude = amplitude
                }
                // A crossing counts only when this sample and the previous one are both at least
                // 550 in magnitude and differ in sign, so quiet noise around zero is ignored; zero
                // counts as positive.
                if (
                    hasPreviousSample &&
                    amplitude >= VOICED_AMPLITUDE &&
                    abs(previousSample.toInt()) >= VOICED_AMPLITUDE &&
                    (sample >= 0) != (previousSample >= 0)
                ) {
                    zeroCrossings++
                }
                previousSample = sample
                hasPreviousSample = true
            }
        }
    }

    private fun resetStatistics() {
        sampleCount = 0L
        voicedSampleCount = 0L
        sumOfSquares = 0.0
        peakAmplitude = 0
        zeroCrossings = 0L
    }

    private companion object {
        const val SAMPLE_RATE_HZ = 16_000
        /**
         * Each read takes 1024 shorts, which is 64 ms at 16 kHz.
         */
        const val READ_FRAME_SIZE = 1_024
        const val MIN_BUFFER_SIZE_BYTES = 4_096
        const val VOICED_AMPLITUDE = 550
        const val MIN_PEAK_AMPLITUDE = 1_400
        const val MIN_VOICED_SAMPLE_COUNT = 900L
        const val MIN_VOICE_DURATION_MILLIS = 350L
        const val MIN_RMS_AMPLITUDE = 260.0
        const val CAPTURE_THREAD_JOIN_MILLIS = 500L
    }
}
