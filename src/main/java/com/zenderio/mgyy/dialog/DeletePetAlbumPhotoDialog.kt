/*
 * Asks the user to confirm deleting a photo, with a title and message that fall back to default
 * text when the caller omits them. Confirm closes the dialog and then runs onConfirm, while cancel
 * or an outside touch only closes it. The show override makes the window transparent, dimmed,
 * 300dp wide and centered.
 */
package com.zenderio.mgyy.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.zenderio.mgyy.databinding.DialogDeletePetAlbumPhotoBinding

class DeletePetAlbumPhotoDialog(
    context: Context,
    private val title: String = "确定删除此照片吗？",
    private val message: String = "删除后可能无法恢复",
    private val onConfirm: () -> Unit
) : Dialog(context) {
    private val binding = DialogDeletePetAlbumPhotoBinding.inflate(layoutInflater)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        setCanceledOnTouchOutside(true)

        binding.tvDeleteTitle.text = title
        binding.tvDeleteMessage.text = message
        binding.btnCancel.setOnClickListener { dismiss() }
        binding.btnConfirm.setOnClickListener {
            dismiss()
            onConfirm.invoke()
        }
    }

    override fun show() {
        super.show()
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(DIM_AMOUNT)
            setLayout(dpToPx(DIALOG_WIDTH_DP), WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    /**
     * Truncates the scaled value, so 300dp at a density of 1.5 gives 450px.
     */
    private fun dpToPx(value: Int): Int {
        return (value * context.resources.displayMetrics.density).toInt()
    }

    private companion object {
        const val DIALOG_WIDTH_DP = 300
        const val DIM_AMOUNT = 0.72f
    }
}
