/*
 * Shows the audio permission prompt by wrapping an AlertDialog instead of subclassing Dialog. The
 * show and dismiss methods check isShowing, so repeated calls do nothing. Grant closes the dialog
 * before calling onGrant, while cancel only closes it. The back key and outside touches may also
 * close it, since it is built as cancelable.
 */
package com.zenderio.mgyy.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenderio.mgyy.databinding.DialogAudioPermissionBinding
import com.zenderio.mgyy.utils.DisplayUtil

class AudioPermissionDialog(
    context: Context,
    private val onGrant: () -> Unit
) {
    private val binding = DialogAudioPermissionBinding.inflate(LayoutInflater.from(context))
    private val dialog = AlertDialog.Builder(context)
        .setView(binding.root)
        .setCancelable(true)
        .create()

    init {
        binding.tvCancel.setOnClickListener {
            dismiss()
        }
        binding.tvGrant.setOnClickListener {
            dismiss()
            onGrant()
        }
    }

    fun show() {
        if (dialog.isShowing) return
        dialog.show()
        // Window settings are applied only after the dialog is showing, and configureWindow
        // returns without changes if there is no window.
        configureWindow()
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun configureWindow() {
        val window = dialog.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(
            DisplayUtil.dpToPx(binding.root.context, DIALOG_WIDTH_DP),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window.setDimAmount(DIALOG_DIM_AMOUNT)
    }

    companion object {
        private const val DIALOG_WIDTH_DP = 298f
        private const val DIALOG_DIM_AMOUNT = 0.72f
    }
}
