/*
 * Sets up process-wide state at app start. It opens the MMKV store, records the Application as the
 * shared Context and hands the ad settings to Ads. It starts the ad SDK only when the stored
 * privacy flag is already true. When the flag is false, a later call to onPrivacyAgreementAccepted
 * starts the SDK, which relies on the configure call made here in onCreate.
 */
package com.zenderio.mgyy

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.zenderio.mgyy.ads.Ads
import com.zenderio.mgyy.ads.AdsConfig
import com.zenderio.mgyy.ui.main.activity.FeedbackActivity
import com.zenderio.mgyy.ui.main.base.Const
import com.zenderio.mgyy.utils.MmkvUtils
import kotlin.jvm.JvmStatic

/**
 * 应用程序全局 Application 类
 *
 * 负责在应用启动时进行全局初始化，包括：
 * - 初始化 MMKV 键值对存储
 * - 保存全局 Context 引用
 * - 配置广告模块
 * - 根据隐私协议状态决定是否立即初始化广告 SDK
 */
class MainApplication : Application() {

    companion object {
        /**
         * Assigned in onCreate; getContext throws UninitializedPropertyAccessException if it is
         * called before that assignment.
         */
        private lateinit var instance: MainApplication

        @JvmStatic
        fun getContext(): Context {
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()

        // 初始化 MMKV 键值对存储，用于保存应用的持久化数据
        MmkvUtils.init(baseContext)

        // 保存全局 Context 实例，方便在应用任意位置获取
        instance = this

        // 配置广告模块，未传入的参数使用 AdsConfig 的默认值
        Ads.configure(
            AdsConfig(
                "YOUR_APP_ID",
                "104369387",
                "YOUR_API_APP_ID",
                "104370247",
                "104369300",
                "104370917",
                "YOUR_UMENG_APP_KEY",
                "maomaogougou",
                "3",
                "oppo",
                false,
                feedbackActivityClass = FeedbackActivity::class.java
            )
        )

        // 仅在用户已同意隐私协议时才立即初始化广告 SDK
        if (isPrivacyAgreed()) {
            // configure must run before this call, because initializeIfNeeded throws
            // IllegalStateException when no config has been set.
            onPrivacyAgreementAccepted()
        }
    }

    /**
     * 用户同意隐私协议后调用此方法，初始化广告 SDK
     */
    fun onPrivacyAgreementAccepted() {
        Ads.initializeIfNeeded(this)
    }

    /**
     * 检查用户是否已经同意隐私协议
     */
    private fun isPrivacyAgreed(): Boolean {
        // A missing key reads as false, so on a fresh install the ad SDK waits until the user
        // agrees.
        return getPrefs().getBoolean(Const.PRIVACY_AGREED, false)
    }

    /**
     * 获取 SharedPreferences 实例
     */
    private fun getPrefs(): SharedPreferences {
        return getSharedPreferences(Const.PREF_NAME, MODE_PRIVATE)
    }

}
