/*
 * Shared test setup for the ad library. It provides a lazily built AdConfig with four slot code
 * ids and a start helper that initializes, starts and waits for ads on. Small helpers create a
 * resumed activity and find or tap text in it. Heard collects AdCallback events as short strings
 * for tests to compare.
 */
package com.fenrizo.ads

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.fenrizo.ads.gromore.GroMoreSlotConfig
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.TestBackend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Test helper: starts the ad library as the app's Ads.initializeIfNeeded does, with ads on. */
object AdsOn {

    /** Like the app's: its ids and slots, ads on unless the ad switch says no. */
    val config: AdConfig by lazy {
        // Splash, reward, full-screen and banner code ids; no feed or draw slot is configured.
        val slots = GroMoreSlotConfig.Builder().setSplashCodeId("104369387").setRewardCodeId("104370247")
            .setFullScreenCodeId("104369300").setBannerCodeId("104370917").build()
        AdConfig.Builder().setAppId("YOUR_APP_ID").setAppName("猫狗翻译器").setDebug(false)
            .setAdsEnabled(true).setUseMediation(true).setUmengAppKey("YOUR_UMENG_APP_KEY").setChannel("oppo")
            .setTrack("maomaogougou").setApiAppId("YOUR_API_APP_ID").setAppMark("3").setSlotConfig(slots).build()
    }

    fun start(backend: TestBackend) {
        AdSdk.initialize(RuntimeEnvironment.getApplication(), config)
        // No start callback here; start then blocks in the backend's awaitAdsOn.
        AdSdk.start(null)
        backend.awaitAdsOn()
    }

    /**
     * setup() drives the activity through create, start and resume before returning it.
     */
    fun activity(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** Taps a control (跳过, 关闭) of the placeholder ad shown in the activity. */
    fun tap(activity: Activity, control: String) = AppDriver.tapText(activity.window.decorView, control)

    fun shows(view: View, text: String = "广告") = AppDriver.findText(view, text) != null
}

/** Records what a caller of AdManager hears, as short words. */
class Heard : AdCallback() {
    /**
     * Click, render and reward-verify calls are not recorded, so expected lists never contain
     * them; errors keep their code, as in "error -1".
     */
    val events = mutableListOf<String>()
    override fun onLoaded() { events += "loaded" }
    override fun onShown() { events += "shown" }
    override fun onClosed() { events += "closed" }
    override fun onSkipped() { events += "skipped" }
    override fun onReward() { events += "reward" }
    override fun onError(error: AdError) { events += "error ${error.code}" }
}
