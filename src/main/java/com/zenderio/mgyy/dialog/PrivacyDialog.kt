/*
 * Builds a non-cancelable privacy consent dialog once, in the constructor, from
 * R.layout.dialog_privacy and keeps it for repeated show() and dismiss() calls. The body text
 * becomes a SpannableString in which the two bracketed agreement titles are blue, un-underlined
 * tap targets. Every tap, whether on a title or on the agree or disagree button, is only forwarded
 * to the OnPrivacyListener. The dialog never closes itself, so the listener's owner decides when
 * to call dismiss(). The listener is read at tap time, so it can be set after construction.
 */
package com.zenderio.mgyy.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.zenderio.mgyy.R

/**
 * 隐私政策弹窗
 */
class PrivacyDialog(private val context: Context) {

    /**
     * Assigned in initDialog(), which runs from init, so it is set before any public method can
     * run.
     */
    private lateinit var dialog: AlertDialog

    // 弹窗点击回调
    private var listener: OnPrivacyListener? = null

    init {
        initDialog()
    }

    fun setOnPrivacyListener(listener: OnPrivacyListener?) {
        this.listener = listener
    }

    private fun initDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null)

        dialog = AlertDialog.Builder(context)
            .setView(view)
            .setCancelable(false) // 不允许点击外部关闭
            .create()

        val tvContent = view.findViewById<TextView>(R.id.tv_privacy_content)
        val tvDisagree = view.findViewById<TextView>(R.id.tv_disagree)
        val tvAgree = view.findViewById<TextView>(R.id.tv_agree)

        // 设置隐私政策文本（可点击）
        val fullContent = context.getString(R.string.privacy_dialog_content)
        val spannableString = SpannableString(fullContent)

        // 隐私政策部分可点击
        val privacyStart = fullContent.indexOf("《隐私政策》")
        // indexOf returns -1 when the string resource lacks this title, and the text then stays
        // plain. Only the first occurrence is made clickable. The end offset adds 6, the character
        // count of the bracketed title including both brackets.
        if (privacyStart != -1) {
            val privacyClickSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener?.onPrivacyClick()
                }

                // Not calling super skips ClickableSpan's default link colour and underline. The
                // colour comes instead from the ForegroundColorSpan set over the same range.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }
            spannableString.setSpan(
                privacyClickSpan,
                privacyStart,
                privacyStart + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 设置颜色（蓝色）
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#2B77FF")),
                privacyStart,
                privacyStart + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // 用户协议部分可点击
        val userAgreementStart = fullContent.indexOf("《用户协议》")
        if (userAgreementStart != -1) {
            val userAgreementClickSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener?.onUserAgreementClick()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }
            spannableString.setSpan(
                userAgreementClickSpan,
                userAgreementStart,
                userAgreementStart + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 设置颜色（蓝色）
            spannableString.setSpan(
                ForegroundColorSpan(Color.parseColor("#2B77FF")),
                userAgreementStart,
                userAgreementStart + 6,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        tvContent.text = spannableString
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        tvContent.movementMethod = LinkMovementMethod.getInstance()

        // 不同意按钮点击事件
        tvDisagree.setOnClickListener {
            listener?.onDisagree()
        }

        // 同意按钮点击事件
        tvAgree.setOnClickListener {
            listener?.onAgree()
        }
    }

    /**
     * 显示弹窗
     */
    fun show() {
        // A second show() while the dialog is visible is ignored, so the window settings are not
        // applied again.
        if (!dialog.isShowing) {
            dialog.show()
            // 设置 Dialog 宽度为屏幕宽度的 85%
            // Window size is applied after show(). A 1080 px wide screen gives 918 px.
            dialog.window?.let { window ->
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams = window.attributes
                val screenWidth = context.resources.displayMetrics.widthPixels
                layoutParams.width = (screenWidth * 0.85).toInt()
                window.attributes = layoutParams
            }
        }
    }

    /**
     * 隐藏弹窗
     */
    fun dismiss() {
        // The isShowing guard makes dismiss() on a hidden dialog do nothing.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * 弹窗点击事件监听器
     */
    interface OnPrivacyListener {
        /**
         * The agree and disagree buttons and the two title links call these methods respectively.
         * None of them closes the dialog.
         */
        fun onAgree()
        fun onDisagree()
        fun onPrivacyClick()
        fun onUserAgreementClick()
    }
}
