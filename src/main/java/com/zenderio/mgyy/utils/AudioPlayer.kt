/*
 * Plays one raw audio resource at a time through a single MediaPlayer kept in a field. Each play
 * call first releases any earlier player; the completion and error listeners then release their
 * own player and clear the field only while it still refers to that player.
 */
package com.zenderio.mgyy.utils

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.RawRes

class AudioPlayer {
    private var mediaPlayer: MediaPlayer? = null

    fun play(
        context: Context,
        @RawRes audioRes: Int,
        onUnavailable: (() -> Unit)? = null,
    ) {
        release()
        mediaPlayer = MediaPlayer.create(context.applicationContext, audioRes)
            ?.apply {
                setOnCompletionListener {
                    it.release()
                    // Compares by identity, so the field is cleared only when it still holds this
                    // player.
                    if (mediaPlayer === it) {
                        mediaPlayer = null
                    }
                }
                setOnErrorListener { player, _, _ ->
                    player.release()
                    if (mediaPlayer === player) {
                        mediaPlayer = null
                    }
                    onUnavailable?.invoke()
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    true
                }
                start()
            }
            ?: run {
                // MediaPlayer.create returns null when the resource cannot be prepared; the caller
                // is told and the field stays null.
                onUnavailable?.invoke()
                null
            }
    }

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
