/*
 * Runs the launch screen. Nothing starts until the privacy dialog is agreed. After that, a fake
 * progress bar ticks on mainHandler while the single splash ad loads under an 8 s timeout. Once
 * that ad renders, the bar is topped up to 100 and the ad is shown, which triggers a preload of
 * the double ad. When the first ad closes, the second is shown, or awaited for up to 3 s, and its
 * close opens MainActivity. Every failure or timeout routes through proceedWithoutAd. The shared
 * flags gate each callback, and nextScreenTriggered makes leaving one-shot.
 */
package com.zenderio.mgyy.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.zenderio.mgyy.MainApplication
import com.zenderio.mgyy.R
import com.zenderio.mgyy.ads.Ads
import com.zenderio.mgyy.ads.AdsKeys
import com.zenderio.mgyy.dialog.PrivacyDialog
import com.zenderio.mgyy.ui.main.activity.AgreementActivity
import com.zenderio.mgyy.ui.main.activity.MainActivity
import com.zenderio.mgyy.ui.main.base.BaseActivity
import com.zenderio.mgyy.ui.main.base.Const

/**
 * 启动页承担三件事：
 * 1. 启动阶段假进度视觉；
 * 2. 首开隐私弹窗与 SDK 启动编排；
 * 3. 正常情况下先展示单开屏，首开屏展示后预加载 Double 开屏，
 *    首开屏被 close 后再展示 Double 开屏，最后统一进入主页。
 */
class SplashActivity : BaseActivity() {

    private val tag = "SplashActivity"

    private val prefs by lazy { getSharedPreferences(Const.PREF_NAME, MODE_PRIVATE) }
    /**
     * Every runnable below is posted here, so removeSplashCallbacks can cancel them all in one
     * place.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var loadingRoot: View? = null
    private var splashContainer: FrameLayout? = null
    private var progressBar: ProgressBar? = null

    private var privacyDialog: PrivacyDialog? = null

    private var firstSplashAd: Ads.SplashHandle? = null
    private var secondSplashAd: Ads.SplashHandle? = null
    /**
     * An in-flight load of the second ad; it stops a second request when both the first ad's
     * onShown and its close ask for a preload.
     */
    private var secondSplashLoadStarted = false
    private var secondSplashReady = false
    /**
     * Set when the first ad has closed but the second is not ready yet; a later render or failure
     * of the second acts on it.
     */
    private var waitingSecondSplashToShow = false
    private var startupStarted = false
    /**
     * Once true, no callback, load or fallback does anything more, and openMainScreen cannot run
     * twice.
     */
    private var nextScreenTriggered = false
    private var splashReady = false
    /**
     * True only while an ad is on screen; proceedWithoutAd and both progress runnables back off
     * while it holds.
     */
    private var splashVisible = false
    /**
     * Cleared by every exit path and by onDestroy, so canStartSplashLoad refuses new loads after
     * that.
     */
    private var canLoadSplash = false
    private val splashStageNone = 0
    private val splashStageFirst = 1
    private val splashStageSecond = 2
    private var currentSplashStage = splashStageNone
    /**
     * Mirrors progressBar.progress, because the runnables step from this value rather than reading
     * the bar.
     */
    private var currentProgress = 0

    /**
     * Armed at startup and cancelled once the first ad has rendered or is being shown, so it only
     * fires when the first ad never got that far.
     */
    private val startupTimeoutMs = 8_000L
    private val secondSplashTimeoutMs = 3_000L
    private val progressTickMs = 120L
    private val progressCompleteTickMs = 24L
    /**
     * Fake ticks stop rising here; the last 8 points are filled only by completeProgressRunnable
     * once an ad has rendered.
     */
    private val maxFakeProgress = 92

    /**
     * 首个开屏启动是正常开屏链路的唯一入口，进入隐私同意分支时不会提前触发 SDK 初始化。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_initial)
        applyImmersiveTopBar(true)
        bindViews()
        // The flag is written only by the dialog's agree handler, so the dialog shows on every
        // launch until the user agrees.
        if (isPrivacyAgreed()) {
            startStartupSequence()
        } else {
            showPrivacyDialog()
        }
    }

    /** 缓存顶层布局与视图引用，避免回调中重复反复查找控件。 */
    private fun bindViews() {
        loadingRoot = findViewById(R.id.layout_loading)
        splashContainer = findViewById(R.id.fl_splash_container)
        progressBar = findViewById(R.id.pb_initial)
        progressBar?.progress = 0
    }

    /** 开始正式启动：重置状态、通知 Application 隐私已同意、启动假进度并请求首个开屏广告。 */
    private fun startStartupSequence() {
        // Never reset, so each Activity instance starts the sequence at most once, even if the
        // agree callback fires again.
        if (startupStarted) {
            return
        }
        startupStarted = true
        // Must run before the timer and progress are posted, because it calls
        // removeSplashCallbacks and would cancel them.
        resetStartupState()
        (application as? MainApplication)?.onPrivacyAgreementAccepted()
        startFakeProgress()
        mainHandler.postDelayed(startupTimeoutRunnable, startupTimeoutMs)
        loadFirstSplashAd()
    }

    /** 加载第一个开屏；加载失败或出错时直接兜底进入主页。 */
    private fun loadFirstSplashAd() {
        if (!canStartSplashLoad()) {
            return
        }
        if (splashContainer == null) {
            proceedWithoutAd()
            return
        }

        // Drops any earlier handle before a new one replaces the reference.
        destroyFirstSplashAdOnly()
        firstSplashAd = preloadSplash(
            stageName = "first",
            adKey = AdsKeys.Splash.SINGLE,
            onLoadFailure = { proceedWithoutAd() },
            callback = createSplashCallback(
                stageName = "first",
                onRendered = {
                    splashReady = true
                    finishPreloadAndShowSplash()
                },
                onShown = { preloadSecondSplashAd() },
                onClosed = { handleFirstSplashClosed() },
                onError = {
                    if (!splashVisible) {
                        proceedWithoutAd()
                    }
                }
            )
        )
    }

    /**
     * 预加载第二个开屏：在首开屏展示后触发，第二个开屏关闭后进入主页。
     */
    private fun preloadSecondSplashAd() {
        // Called both from the first ad's onShown and from its close, so the flags keep it to one
        // live request.
        if (!canStartSplashLoad() || secondSplashLoadStarted || secondSplashReady) {
            return
        }

        secondSplashLoadStarted = true
        destroySecondSplashAdOnly()
        secondSplashAd = preloadSplash(
            stageName = "second",
            adKey = AdsKeys.Splash.DOUBLE,
            onLoadFailure = {
                resetSecondSplashState()
                if (waitingSecondSplashToShow && !splashVisible) {
                    proceedWithoutAd()
                }
            },
            callback = createSplashCallback(
                stageName = "second",
                onRendered = {
                    secondSplashLoadStarted = false
                    secondSplashReady = true
                    if (waitingSecondSplashToShow && !splashVisible) {
                        showSecondSplashUi()
                    }
                },
                onShown = { },
                onClosed = { openMainScreen() },
                onError = {
                    resetSecondSplashState()
                    if (waitingSecondSplashToShow || currentSplashStage == splashStageSecond) {
                        proceedWithoutAd()
                    }
                }
            )
        )
    }

    /** 展示第一个开屏：停止假进度、补齐进度视觉并移除启动兜底回调。 */
    private fun showFirstSplashUi() {
        if (splashVisible || nextScreenTriggered || !canLoadSplash) {
            return
        }

        stopFakeProgress()
        mainHandler.removeCallbacks(completeProgressRunnable)
        // Cancelled so the 8 s fallback cannot fire while the ad is on screen.
        mainHandler.removeCallbacks(startupTimeoutRunnable)
        currentProgress = 100
        progressBar?.progress = 100
        loadingRoot?.visibility = View.GONE

        showSplashAd(firstSplashAd, splashStageFirst) {
            hideSplashContainer()
            proceedWithoutAd()
        }
    }

    /** 首个开屏关闭后展示第二个开屏。 */
    private fun showSecondSplashUi() {
        // Has no splashVisible check, because both callers reach it only with no ad on screen.
        if (nextScreenTriggered || !canLoadSplash) {
            return
        }

        waitingSecondSplashToShow = false
        // The wait is over, so the 3 s fallback is disarmed.
        mainHandler.removeCallbacks(secondSplashTimeoutRunnable)
        loadingRoot?.visibility = View.GONE
        showSplashAd(secondSplashAd, splashStageSecond) { proceedWithoutAd() }
    }

    /** 第一个开屏关闭后切换到第二个开屏；尚未就绪时等待其加载，并设置超时兜底。 */
    private fun handleFirstSplashClosed() {
        if (nextScreenTriggered) {
            return
        }

        // Cleared first, because showSplashAd and proceedWithoutAd both depend on splashVisible
        // being false here.
        splashVisible = false
        currentSplashStage = splashStageNone
        destroyFirstSplashAdOnly()

        val preloadedSecond = secondSplashAd
        // The second handle may have been rendered and then destroyed, so isDestroyed is checked
        // as well as the flag.
        if (secondSplashReady && preloadedSecond != null && !preloadedSecond.isDestroyed()) {
            showSecondSplashUi()
        } else {
            waitingSecondSplashToShow = true
            // This is a no-op when a load from onShown is still in flight; the timeout then bounds
            // how long that load may take.
            preloadSecondSplashAd()
            mainHandler.removeCallbacks(secondSplashTimeoutRunnable)
            mainHandler.postDelayed(secondSplashTimeoutRunnable, secondSplashTimeoutMs)
        }
    }

    /** 首开屏 render 成功后，用短暂补全进度承接进入开屏，不在这里直接进入主页。 */
    private fun finishPreloadAndShowSplash() {
        if (!splashReady || splashVisible || nextScreenTriggered || !canLoadSplash) {
            return
        }
        stopFakeProgress()
        mainHandler.removeCallbacks(startupTimeoutRunnable)
        mainHandler.removeCallbacks(completeProgressRunnable)
        // Takes the place of an immediate show. For example, from 92 the runnable steps 96 and 100
        // at 24 ms intervals, then calls showFirstSplashUi about 48 ms later.
        mainHandler.post(completeProgressRunnable)
    }

    /** 在开屏初始化或加载异常时直接兜底进入主页，避免用户停留在启动页。 */
    private fun proceedWithoutAd() {
        // An ad on screen keeps control, so its close, not this fallback, moves the user on.
        if (nextScreenTriggered || splashVisible) {
            return
        }

        // Clearing this makes any later load attempt or callback path a no-op.
        canLoadSplash = false
        waitingSecondSplashToShow = false
        secondSplashReady = false
        secondSplashLoadStarted = false
        currentSplashStage = splashStageNone
        removeSplashCallbacks()
        destroyAllSplashAds()
        hideSplashContainer()
        currentProgress = 100
        progressBar?.progress = 100

        // This lambda is not among the runnables removeSplashCallbacks cancels; repeat calls
        // before it runs can queue more, and openMainScreen's guard lets only the first through.
        mainHandler.postDelayed({ openMainScreen() }, 150L)
    }

    /** 广告链路完成后进入主页，并统一清理广告和回调。 */
    private fun openMainScreen() {
        // Does not check splashVisible, so the second ad's close can navigate while it is still
        // marked as visible.
        if (nextScreenTriggered || isFinishing || isDestroyed) {
            return
        }

        nextScreenTriggered = true
        canLoadSplash = false
        waitingSecondSplashToShow = false
        splashVisible = false
        removeSplashCallbacks()
        destroyAllSplashAds()
        hideSplashContainer()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /** 启动假进度循环，只用于视觉安抚，不表示真实业务进度。 */
    private fun startFakeProgress() {
        stopFakeProgress()
        mainHandler.post(fakeProgressRunnable)
    }

    /** 停止假进度循环，避免页面切换后仍在 Handler 中残留任务。 */
    private fun stopFakeProgress() {
        mainHandler.removeCallbacks(fakeProgressRunnable)
    }

    /** 移除所有启动相关回调，防止页面跳转或 Activity 销毁后继续执行异步逻辑。 */
    private fun removeSplashCallbacks() {
        mainHandler.removeCallbacks(fakeProgressRunnable)
        mainHandler.removeCallbacks(completeProgressRunnable)
        mainHandler.removeCallbacks(startupTimeoutRunnable)
        mainHandler.removeCallbacks(secondSplashTimeoutRunnable)
    }

    /** 根据当前进度计算下一帧假进度值，不同阶段采用不同步长来模拟加载节奏。 */
    private fun nextFakeProgress(currentValue: Int): Int {
        // Starting from 0, the steps of 8, 5, 3 and 1 reach 92 after 30 ticks, about 3.6 s at 120
        // ms a tick.
        return when {
            currentValue < 25 -> minOf(maxFakeProgress, currentValue + 8)
            currentValue < 55 -> minOf(maxFakeProgress, currentValue + 5)
            currentValue < 78 -> minOf(maxFakeProgress, currentValue + 3)
            else -> minOf(maxFakeProgress, currentValue + 1)
        }
    }

    /** 只销毁第一个开屏句柄。 */
    private fun destroyFirstSplashAdOnly() {
        firstSplashAd?.destroy()
        firstSplashAd = null
    }

    /** 只销毁第二个开屏句柄，保持与第一个开屏资源生命周期隔离。 */
    private fun destroySecondSplashAdOnly() {
        secondSplashAd?.destroy()
        secondSplashAd = null
    }

    /** 统一销毁两个开屏广告句柄，避免页面退出后继续占用广告资源。 */
    private fun destroyAllSplashAds() {
        destroyFirstSplashAdOnly()
        destroySecondSplashAdOnly()
    }

    /**
     * 重置每次启动都必须干净的状态，避免复用旧回调或旧资源。
     */
    private fun resetStartupState() {
        nextScreenTriggered = false
        splashReady = false
        splashVisible = false
        secondSplashReady = false
        secondSplashLoadStarted = false
        waitingSecondSplashToShow = false
        canLoadSplash = true
        currentSplashStage = splashStageNone
        currentProgress = 0
        // Resets the bar and shows the loading layout again before any ad is requested.
        progressBar?.progress = 0
        loadingRoot?.visibility = View.VISIBLE
        destroyAllSplashAds()
        hideSplashContainer()
        removeSplashCallbacks()
    }

    /** 第二个开屏未成功拿到可用句柄时回到空闲态，等待首开屏关闭后重新拉取。 */
    private fun resetSecondSplashState() {
        secondSplashLoadStarted = false
        secondSplashReady = false
        // The failed or errored handle is destroyed too, so the next preload starts with no
        // handle.
        destroySecondSplashAdOnly()
    }

    /** 统一判断当前环境是否允许继续发起开屏加载。 */
    private fun canStartSplashLoad(): Boolean {
        // Every load entry point checks this, so a finishing Activity or one that has already
        // navigated never requests an ad.
        return !isFinishing && !isDestroyed && !nextScreenTriggered && canLoadSplash
    }

    /** 创建开屏广告句柄，加载异常时执行失败回调并返回 null。 */
    private fun preloadSplash(
        stageName: String,
        adKey: String,
        onLoadFailure: () -> Unit,
        callback: Ads.SplashCallback
    ): Ads.SplashHandle? {
        Log.d(tag, "preload $stageName splash start, adKey=$adKey")
        // Only synchronous throws are caught; on one, onLoadFailure runs before the null return is
        // stored by the caller.
        return try {
            Ads.preloadSplashAd(this, adKey, callback)
        } catch (error: Throwable) {
            Log.e(tag, "preload $stageName splash failed", error)
            onLoadFailure()
            null
        }
    }

    /** 将开屏生命周期统一转发到主线程，并拦截页面已失效时的无效回调。 */
    private fun createSplashCallback(
        stageName: String,
        onRendered: () -> Unit,
        onShown: () -> Unit,
        onClosed: () -> Unit,
        onError: () -> Unit
    ): Ads.SplashCallback {
        return object : Ads.SplashCallback() {
            override fun onLoaded() {
                Log.d(tag, "$stageName splash onLoaded")
            }

            override fun onRendered() {
                Log.d(tag, "$stageName splash onRendered")
                // The four forwarded events go through runOnSplashUi; onLoaded and onClicked are
                // only logged.
                runOnSplashUi(onRendered)
            }

            override fun onShown() {
                Log.d(tag, "$stageName splash onShown")
                runOnSplashUi(onShown)
            }

            override fun onClicked() {
                Log.d(tag, "$stageName splash onClicked")
            }

            /**
             * closeType is only logged; every close takes the same path.
             */
            override fun onClosed(closeType: Int) {
                Log.d(tag, "$stageName splash onClosed closeType=$closeType")
                runOnSplashUi(onClosed)
            }

            override fun onError(code: Int, message: String) {
                Log.e(tag, "$stageName splash onError code=$code, message=$message")
                runOnSplashUi(onError)
            }
        }
    }

    /** 在 UI 线程里执行开屏回调，并过滤掉已经失效页面的无效分支。 */
    private fun runOnSplashUi(action: () -> Unit) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise; either
        // way, late events after navigation or destruction are dropped.
        runOnUiThread {
            if (isFinishing || isDestroyed || nextScreenTriggered) {
                return@runOnUiThread
            }
            action()
        }
    }

    /** 把开屏挂到开屏容器中展示；容器缺失时直接进入主页，展示失败时执行失败回调。 */
    private fun showSplashAd(
        splashHandle: Ads.SplashHandle?,
        stage: Int,
        onShowFailed: () -> Unit
    ) {
        val container = splashContainer
        if (container == null) {
            proceedWithoutAd()
            return
        }

        // The container is raised before the handle is checked, so the failure callbacks are
        // responsible for hiding it again.
        container.visibility = View.VISIBLE
        container.bringToFront()

        val canShow = splashHandle != null && !splashHandle.isDestroyed()
        if (!canShow) {
            onShowFailed()
            return
        }

        val shown = splashHandle.show(container)
        if (!shown) {
            onShowFailed()
            return
        }

        // Set only after show reports success, so a failed show leaves the fallback guards open.
        splashVisible = true
        currentSplashStage = stage
    }

    /** 隐藏开屏容器并清空子视图，避免下次启动时残留旧开屏内容。 */
    private fun hideSplashContainer() {
        splashContainer?.visibility = View.GONE
        // Clears the ad views left by a previous stage from the container.
        splashContainer?.removeAllViews()
    }

    /** 展示隐私弹窗，只负责用户授权交互。 */
    private fun showPrivacyDialog() {
        // Guards against stacking a second dialog while one is still referenced.
        if (privacyDialog != null) {
            return
        }

        privacyDialog = PrivacyDialog(this).apply {
            setOnPrivacyListener(object : PrivacyDialog.OnPrivacyListener {
                override fun onAgree() {
                    dismissPrivacyDialog()
                    // apply writes the flag asynchronously; the sequence starts without waiting
                    // for the write.
                    prefs.edit().putBoolean(Const.PRIVACY_AGREED, true).apply()
                    startStartupSequence()
                }

                override fun onDisagree() {
                    dismissPrivacyDialog()
                    // Declining closes every activity in this task rather than just this screen.
                    finishAffinity()
                }

                override fun onPrivacyClick() {
                    // The dialog stays open while the agreement page is shown, so the user returns
                    // to it.
                    AgreementActivity.startPrivacy(this@SplashActivity)
                }

                override fun onUserAgreementClick() {
                    AgreementActivity.startUserAgreement(this@SplashActivity)
                }
            })
            show()
        }
    }

    /** 关闭并释放隐私弹窗引用，避免 Activity 退出时泄漏 Dialog。 */
    private fun dismissPrivacyDialog() {
        privacyDialog?.dismiss()
        privacyDialog = null
    }

    /** 启动页销毁时统一释放 Handler 回调、广告句柄和弹窗资源。 */
    override fun onDestroy() {
        // Cleared first so that any callback already queued is refused by the guards that check
        // it.
        canLoadSplash = false
        removeSplashCallbacks()
        destroyAllSplashAds()
        dismissPrivacyDialog()
        super.onDestroy()
    }

    private fun isPrivacyAgreed(): Boolean {
        return prefs.getBoolean(Const.PRIVACY_AGREED, false)
    }

    override fun shouldShowAd(): Boolean {
        return false
    }

    override fun shouldShowReturnAd(): Boolean {
        return false
    }

    private val fakeProgressRunnable: Runnable = object : Runnable {
        override fun run() {
            // Returning without a repost ends the loop. At 92 the runnable keeps reposting every
            // 120 ms without moving the bar, until it is removed or an ad shows.
            if (nextScreenTriggered || splashVisible || progressBar == null) {
                return
            }

            if (currentProgress < maxFakeProgress) {
                currentProgress = nextFakeProgress(currentProgress)
                progressBar?.progress = currentProgress
            }

            mainHandler.postDelayed(this, progressTickMs)
        }
    }

    private val completeProgressRunnable: Runnable = object : Runnable {
        override fun run() {
            if (nextScreenTriggered || splashVisible || progressBar == null) {
                return
            }

            if (currentProgress < 100) {
                // Steps of 4 every 24 ms; from 40 this takes 15 steps, about 360 ms, before the ad
                // is shown.
                currentProgress = minOf(100, currentProgress + 4)
                progressBar?.progress = currentProgress
                mainHandler.postDelayed(this, progressCompleteTickMs)
            } else {
                showFirstSplashUi()
            }
        }
    }

    private val startupTimeoutRunnable = Runnable {
        // proceedWithoutAd's own guards make this a no-op if an ad is already visible or
        // navigation has begun.
        proceedWithoutAd()
    }

    private val secondSplashTimeoutRunnable = Runnable {
        // Checked again because the second ad may have shown, or navigation may have started,
        // during the 3 s wait.
        if (waitingSecondSplashToShow && !nextScreenTriggered && !splashVisible) {
            Log.d(tag, "second splash timeout")
            proceedWithoutAd()
        }
    }
}
