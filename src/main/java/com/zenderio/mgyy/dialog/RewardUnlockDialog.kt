/*
 * Shows a dialog that counts down from COUNTDOWN_SECONDS and then calls onUnlock by itself, unless
 * the user taps unlock-now or cancels first. A main-looper Handler reposts countdownRunnable once
 * a second and updates the label until the count reaches zero. unlock() and cancel() share the
 * completed flag, so at most one of onUnlock or onCancel fires per show(). show() resets that flag
 * and the counter, so the same instance can be shown again.
 */
package com.zenderio.mgyy.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.WindowManager

import com.zenderio.mgyy.databinding.DialogRewardUnlockBinding
import com.zenderio.mgyy.utils.DisplayUtil

class RewardUnlockDialog(
    context: Context,
    private val onUnlock: () -> Unit,
    private val onCancel: () -> Unit = {}
) {

    private val binding = DialogRewardUnlockBinding.inflate(LayoutInflater.from(context))
    private val handler = Handler(Looper.getMainLooper())
    private val dialog = AlertDialog.Builder(context)
        .setView(binding.root)
        .setCancelable(true)
        .create()

    private var secondsRemaining = COUNTDOWN_SECONDS
    private var completed = false
    // With 3 seconds, the label reads 3 at show(), then 2 and 1 after the first two ticks. The
    // third tick, about 3 s after show(), reaches 0 and calls unlock().
    private val countdownRunnable = object : Runnable {
        override fun run() {
            secondsRemaining -= 1
            if (secondsRemaining <= 0) {
                unlock()
            } else {
                updateCountdown()
                handler.postDelayed(this, COUNTDOWN_INTERVAL_MILLIS)
            }
        }
    }

    init {
        binding.tvUnlockNow.setOnClickListener {
            unlock()
        }
        binding.tvCancel.setOnClickListener {
            cancel()
        }
        // Because the dialog is cancelable, a back press or an outside touch cancels it. This
        // routes that event to cancel(), so onCancel runs.
        dialog.setOnCancelListener {
            cancel()
        }
        // Stops the countdown however the dialog closes, so no tick runs against a hidden dialog.
        dialog.setOnDismissListener {
            handler.removeCallbacks(countdownRunnable)
        }
    }

    fun show() {
        if (dialog.isShowing) {
            return
        }

        completed = false
        secondsRemaining = COUNTDOWN_SECONDS
        updateCountdown()
        dialog.show()
        configureWindow()
        handler.postDelayed(countdownRunnable, COUNTDOWN_INTERVAL_MILLIS)
    }

    // Closes the dialog without setting completed and without invoking either callback.
    fun dismiss() {
        if (!dialog.isShowing) {
            return
        }
        handler.removeCallbacks(countdownRunnable)
        dialog.dismiss()
    }

    private fun unlock() {
        if (completed) {
            return
        }
        completed = true
        handler.removeCallbacks(countdownRunnable)
        dialog.dismiss()
        onUnlock.invoke()
    }

    private fun cancel() {
        if (completed) {
            return
        }
        completed = true
        handler.removeCallbacks(countdownRunnable)
        dialog.dismiss()
        onCancel.invoke()
    }

    private fun updateCountdown() {
        binding.tvCountdown.text = "${secondsRemaining}s后自动进入广告"
    }

    private fun configureWindow() {
        val window = dialog.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val context = binding.root.context
        val width = DisplayUtil.dpToPx(context, DIALOG_WIDTH_DP)
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setDimAmount(DIALOG_DIM_AMOUNT)
    }

    companion object {
        private const val COUNTDOWN_SECONDS = 3
        private const val COUNTDOWN_INTERVAL_MILLIS = 1000L
        private const val DIALOG_WIDTH_DP = 298f
        private const val DIALOG_DIM_AMOUNT = 0.72f
    }
}
