/*
 * Wraps the fenrizo ad SDK behind one object. configure stores an AdsConfig, and
 * initializeIfNeeded builds the SDK and slot settings from it, then initialises and starts the
 * SDK. The preload and show methods turn SDK AdCallback events into the app's own SplashCallback,
 * RewardCallback and FullScreenCallback. Each of them rejects a blank adKey before touching the
 * SDK and wraps the returned AdHandle in a small handle class whose destroy releases it and drops
 * the reference. The reward path keeps per-call state in local variables captured by its callback,
 * which decide between a completed and an unrewarded close.
 */
package com.zenderio.mgyy.ads

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenrizo.ads.AdCallback
import com.fenrizo.ads.AdConfig
import com.fenrizo.ads.AdDisplayPolicy
import com.fenrizo.ads.AdError
import com.fenrizo.ads.AdFeedbackConfig
import com.fenrizo.ads.AdHandle
import com.fenrizo.ads.AdScene
import com.fenrizo.ads.AdSdk
import com.fenrizo.ads.gromore.GroMoreSdk
import com.fenrizo.ads.gromore.GroMoreSlotConfig
import kotlin.jvm.JvmStatic

/**
 * 广告模块的统一入口点
 *
 * 整合了应用中三种不同类型的广告：
 * - Splash 启动页广告
 * - Reward 激励视频广告
 * - FullScreen 插屏广告
 *
 * 使用方式：
 * 1. 在应用启动时调用 configure() 配置 SDK
 * 2. 调用 initializeIfNeeded() 初始化
 * 3. 在需要显示广告的地方调用相应的 show 方法
 *
 * @see SplashHandle
 * @see RewardHandle
 * @see FullScreenHandle
 */
object Ads {

    /**
     * Volatile so that a write made on one thread is visible to reads on another.
     */
    @Volatile
    private var config: AdsConfig? = null
    /**
     * Set true when start succeeds or when the SDK already reports itself initialised, and reset
     * to false when start fails.
     */
    @Volatile
    private var initialized: Boolean = false

    /**
     * 配置广告系统
     *
     * @param config 广告配置
     */
    @JvmStatic
    fun configure(config: AdsConfig) {
        this.config = config
    }

    /**
     * 初始化广告 SDK（如果尚未初始化）
     *
     * @param application Application 实例
     * @throws IllegalStateException 如果尚未调用 configure()
     */
    @JvmStatic
    fun initializeIfNeeded(application: Application) {
        // Runs before the early-return check, so a missing configure throws even when the SDK is
        // already running.
        val currentConfig = requireConfig()
        // GroMoreSdk.isInitialized covers an SDK that is already up; the local flag is synced to
        // it and no second setup runs.
        if (initialized || GroMoreSdk.isInitialized()) {
            initialized = true
            return
        }

        // Slot code ids from the config become the mediation slot settings that are attached to
        // the AdConfig below.
        val slotConfig = GroMoreSlotConfig.Builder()
            .setSplashCodeId(currentConfig.splashCodeId)
            .setRewardCodeId(currentConfig.rewardCodeId)
            .setFullScreenCodeId(currentConfig.fullScreenCodeId)
            .setBannerCodeId(currentConfig.bannerCodeId)
            .build()

        // The app name sent to the SDK is read from the manifest label, not from the config.
        val appName = application.applicationInfo.loadLabel(application.packageManager).toString()
        val adConfigBuilder = AdConfig.Builder()
            .setAppId(currentConfig.appId)
            .setAppName(appName)
            .setDebug(currentConfig.debug)
            .setLogEnabled(currentConfig.debug)
            .setAdsEnabled(currentConfig.adsEnabled)
            .setUseMediation(currentConfig.useMediation)
            .setUmengAppKey(currentConfig.umengAppKey)
            .setChannel(currentConfig.channel)
            .setTrack(currentConfig.track)
            .setApiAppId(currentConfig.apiAppId)
            .setAppMark(currentConfig.appMark)
            .setSlotConfig(slotConfig)

        // Feedback prompting is only configured when the config names an activity; with null the
        // builder gets no feedback config at all.
        currentConfig.feedbackActivityClass?.let { activityClass ->
            adConfigBuilder.setFeedbackConfig(
                AdFeedbackConfig.Builder()
                    .setEnabled(true)
                    .setTriggerInterval(currentConfig.feedbackTriggerInterval)
                    .setTitle("这条广告不太合适？")
                    .setMessage("你可以把广告问题反馈给我们，我们会尽快优化体验。")
                    .setComplaintText("去反馈")
                    .setCancelText("暂不")
                    .setDialogFactory { activity, _, actions ->
                        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_ad_feedback, null, false)
                        val titleView = view.findViewById<TextView>(R.id.tv_ad_feedback_title)
                        val messageView = view.findViewById<TextView>(R.id.tv_ad_feedback_message)
                        val cancelView = view.findViewById<TextView>(R.id.tv_ad_feedback_cancel)
                        val confirmView = view.findViewById<TextView>(R.id.tv_ad_feedback_confirm)
                        // The same title, message and button texts given to the builder are
                        // written into the custom layout's views.
                        titleView.text = "这条广告不太合适？"
                        messageView.text = "你可以把广告问题反馈给我们，我们会尽快优化体验。"
                        cancelView.text = "暂不"
                        confirmView.text = "去反馈"
                        val dialog = AlertDialog.Builder(activity)
                            .setView(view)
                            .setCancelable(true)
                            .create()
                        // The buttons call the SDK-supplied actions rather than dismissing the
                        // AlertDialog themselves.
                        cancelView.setOnClickListener { actions.dismiss() }
                        confirmView.setOnClickListener { actions.complain() }
                        // Sizing waits for the show event, when the dialog window exists. The
                        // default background is made transparent, and the width is 84% of the
                        // screen, so a 1080 px wide screen gives 907 px.
                        dialog.setOnShowListener {
                            val window = dialog.window
                            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            val width = (activity.resources.displayMetrics.widthPixels * 0.84f).toInt()
                            window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                        dialog
                    }
                    .setNavigator { activity, _ ->
                        activity.startActivity(Intent(activity, activityClass))
                    }
                    .build()
            )
        }

        // initialize receives the built config before start runs; start reports back only through
        // the callback.
        AdSdk.initialize(application, adConfigBuilder.build())
        AdSdk.start(object : AdSdk.StartCallback() {
            override fun onSuccess() {
                initialized = true
            }

            // Resetting the flag lets a later initializeIfNeeded call attempt setup again, unless
            // the SDK reports itself initialised.
            override fun onFailure(error: AdError) {
                initialized = false
            }
        })
    }

    /**
     * 标记已完整阅读隐私政策
     *
     * @param context Context 实例
     */
    @JvmStatic
    fun markPrivacyPolicyReadFull(context: Context) {
        AdSdk.markPrivacyPolicyReadFull(context)
    }

    /**
     * 显示插屏广告
     *
     * @param activity Activity 实例
     * @param adKey 广告位标识符
     * @param callback 广告回调
     * @return FullScreenHandle 广告句柄，可用于释放资源；广告不可用时返回 null
     */
    @JvmStatic
    fun showFullScreenAd(
        activity: AppCompatActivity,
        adKey: String,
        callback: FullScreenCallback
    ): FullScreenHandle? {
        // A blank key is reported synchronously with AD_KEY_REQUIRED, and the SDK is never called.
        if (adKey.isBlank()) {
            callback.onError(AdDisplayPolicy.AD_KEY_REQUIRED, "adKey is required")
            return null
        }

        // SDK skip events are reported as onSkippedVideo, and a null SDK error message becomes an
        // empty string.
        val handle = AdSdk.manager().show(
            activity,
            AdScene.fullScreen(null),
            adKey,
            object : AdCallback() {
                override fun onShown() {
                    callback.onShown()
                }

                override fun onClosed() {
                    callback.onClosed()
                }

                override fun onSkipped() {
                    callback.onSkippedVideo()
                }

                override fun onError(error: AdError) {
                    callback.onError(error.code, error.message.orEmpty())
                }
            }
        )
        // When the SDK returns no handle, the caller gets null and this wrapper fires no callback
        // of its own.
        return handle?.let(::FullScreenHandle)
    }

    /**
     * 检查激励广告是否可以显示（不创建/持有广告对象）
     */
    @JvmStatic
    fun canShowRewardAd(adKey: String): Boolean {
        // A blank key short-circuits to false without reaching the SDK; any exception thrown
        // inside the check also yields false.
        return runCatching {
            adKey.isNotBlank() &&
                AdSdk.isReady() &&
                AdDisplayPolicy.canShow(AdScene.reward(null), adKey)
        }.getOrDefault(false)
    }

    /**
     * 显示激励视频广告
     *
     * @param activity Activity 实例
     * @param adKey 广告位标识符
     * @param callback 广告回调
     * @return RewardHandle 广告句柄；广告结束时会自动释放，广告不可用时返回 null
     */
    @JvmStatic
    fun showRewardAd(activity: AppCompatActivity, adKey: String, callback: RewardCallback): RewardHandle? {
        // A blank key is reported through onUnavailable, the same hook used for SDK errors that
        // arrive before the ad is shown.
        if (adKey.isBlank()) {
            callback.onUnavailable(AdDisplayPolicy.AD_KEY_REQUIRED, "adKey is required")
            return null
        }

        // These locals are captured by completeRewardSession and the callback object, so each
        // showRewardAd call tracks its own session.
        var shown = false
        var rewardEarned = false
        var completed = false
        // Assigned once show returns, so that completeRewardSession can destroy the SDK handle.
        var rewardHandle: AdHandle? = null

        // The completed flag makes the final callback and destroy run at most once, even when both
        // close and skip callbacks arrive. Only an earned reward completes; otherwise the ad was
        // closed or skipped too early.
        fun completeRewardSession(reason: String) {
            if (completed) return
            completed = true
            logRewardEvent("$reason; rewardEarned=$rewardEarned")
            // For example, onReward followed by onClosed gives onCompleted, while onClosed alone
            // gives onClosedWithoutReward.
            if (rewardEarned) callback.onCompleted() else callback.onClosedWithoutReward()
            rewardHandle?.destroy()
        }

        val handle = AdSdk.manager().show(
            activity,
            AdScene.reward(null),
            adKey,
            object : AdCallback() {
                override fun onShown() {
                    shown = true
                    logRewardEvent("ad shown")
                }

                override fun onReward() {
                    rewardEarned = true
                    logRewardEvent("reward callback")
                    callback.onReward()
                }

                // Only a valid verification sets the reward flag and forwards onReward; an invalid
                // one changes nothing and sends nothing.
                override fun onRewardVerify(valid: Boolean, amount: Int, rewardName: String) {
                    if (valid) {
                        rewardEarned = true
                        logRewardEvent("reward verify callback")
                        callback.onReward()
                    }
                }

                override fun onClosed() {
                    logRewardEvent("ad closed; rewardEarned=$rewardEarned")
                    completeRewardSession("ad closed")
                }

                // A skip ends the session the same way as a close; the one that arrives second is
                // ignored by the completed check.
                override fun onSkipped() {
                    completeRewardSession("ad dismissed")
                }

                // An error after onShown ends the session like a close. An error before it goes to
                // onUnavailable with the SDK code and message.
                override fun onError(error: AdError) {
                    if (shown) {
                        completeRewardSession("ad playback finished with error")
                    } else {
                        logRewardEvent("ad unavailable: ${error.code}")
                        callback.onUnavailable(error.code, error.message.orEmpty())
                    }
                }
            }
        )
        rewardHandle = handle
        // The wrapper holds the same AdHandle, so both RewardHandle.destroy and the session's own
        // destroy reach one SDK object.
        return handle?.let(::RewardHandle)
    }

    private fun logRewardEvent(message: String) {
        Log.d(REWARD_LOG_TAG, message)
    }

    /**
     * Debug log tag shared by every reward session event.
     */
    private val REWARD_LOG_TAG = "MgdwReward"

    /**
     * 加载开屏广告
     *
     * 注意：此方法只加载广告，不会显示。
     * 需要在收到 onLoaded() 回调后，调用 SplashHandle.show() 方法来显示。
     *
     * @param activity Activity 实例
     * @param adKey 广告位标识符
     * @param callback 广告回调
     * @return SplashHandle 广告句柄；广告不可用时返回 null
     */
    @JvmStatic
    fun preloadSplashAd(
        activity: AppCompatActivity,
        adKey: String,
        callback: SplashCallback
    ): SplashHandle? {
        if (adKey.isBlank()) {
            callback.onError(AdDisplayPolicy.AD_KEY_REQUIRED, "adKey is required")
            return null
        }
        // load only fetches the ad; the returned handle is kept for SplashHandle.show, which
        // supplies the activity and container later.
        val delegate = AdSdk.manager().load(
            activity,
            AdScene.splash(null),
            adKey,
            object : AdCallback() {
                override fun onLoaded() {
                    callback.onLoaded()
                }

                override fun onRendered(width: Float, height: Float) {
                    callback.onRendered()
                }

                override fun onShown() {
                    callback.onShown()
                }

                override fun onClicked() {
                    callback.onClicked()
                }

                override fun onClosed() {
                    // Close and skip both report closeType 0, so callers cannot tell them apart by
                    // this value.
                    callback.onClosed(0)
                }

                override fun onSkipped() {
                    callback.onClosed(0)
                }

                override fun onError(error: AdError) {
                    callback.onError(error.code, error.message.orEmpty())
                }
            }
        )
        // The activity is stored in the handle because show needs it later, together with the
        // container.
        return delegate?.let { SplashHandle(activity, it) }
    }

    private fun requireConfig(): AdsConfig {
        // checkNotNull throws IllegalStateException with this message when configure has not run.
        return checkNotNull(config) { "Ads.configure(...) must be called before using the ads module." }
    }

    /**
     * Every hook defaults to a no-op, so callers override only the events they need.
     */
    abstract class SplashCallback {
        open fun onLoaded() {}
        open fun onRendered() {}
        open fun onShown() {}
        open fun onClicked() {}
        open fun onClosed(closeType: Int) {}
        open fun onError(code: Int, message: String) {}
    }

    /**
     * 开屏广告句柄
     *
     * 表示一个已加载的开屏广告，可以通过 show() 方法显示。
     * 通过 Ads.preloadSplashAd() 加载。
     *
     * 使用示例：
     * ```
     * val handle = Ads.preloadSplashAd(activity, adKey, callback)
     * // 在 onLoaded() 回调中
     * handle?.show(container)
     * ```
     */
    class SplashHandle internal constructor(
        private val activity: AppCompatActivity,
        private var delegate: AdHandle?
    ) {
        /**
         * True once destroy has run, because destroy clears the delegate.
         */
        fun isDestroyed(): Boolean {
            return delegate == null
        }

        /**
         * 显示开屏广告
         *
         * @param container 广告视图容器
         * @return 是否成功显示
         */
        fun show(container: ViewGroup): Boolean {
            // Returns false after destroy instead of touching a released handle; otherwise it
            // returns the SDK's own result.
            val currentDelegate = delegate ?: return false
            return currentDelegate.show(activity, container)
        }

        /**
         * A second call does nothing, because the reference is already null.
         */
        fun destroy() {
            delegate?.destroy()
            delegate = null
        }

    }

    /**
     * onReward can fire during playback, while onCompleted or onClosedWithoutReward is sent when
     * the session ends.
     */
    abstract class RewardCallback {
        open fun onCompleted() {}
        open fun onReward() {}
        open fun onUnavailable(code: Int, message: String) {}
        open fun onClosedWithoutReward() {}
    }

    /**
     * 激励广告句柄
     *
     * 使用示例：
     * ```
     * val handle = Ads.showRewardAd(activity, adKey, callback)
     * ```
     */
    class RewardHandle internal constructor(
        private var delegate: AdHandle?
    ) {
        /**
         * 销毁广告句柄，释放相关资源
         */
        fun destroy() {
            delegate?.destroy()
            // Clears only this wrapper's reference; the session's own rewardHandle is a separate
            // variable.
            delegate = null
        }

    }

    /**
     * Every hook defaults to a no-op; onSkippedVideo receives the SDK's skip event.
     */
    abstract class FullScreenCallback {
        open fun onShown() {}
        open fun onClosed() {}
        open fun onSkippedVideo() {}
        open fun onError(code: Int, message: String) {}
    }

    /**
     * 插屏广告句柄
     *
     * 表示一个已创建的插屏广告。
     *
     * 使用示例：
     * ```
     * val handle = Ads.showFullScreenAd(activity, adKey, callback)
     * ```
     */
    class FullScreenHandle internal constructor(
        private var delegate: AdHandle?
    ) {
        /**
         * 销毁广告句柄，释放相关资源
         */
        fun destroy() {
            // For full-screen ads, nothing in Ads destroys the SDK handle on close, so releasing
            // it is left to this call.
            delegate?.destroy()
            delegate = null
        }

    }
}
