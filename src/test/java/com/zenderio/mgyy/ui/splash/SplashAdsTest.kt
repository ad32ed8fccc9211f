/*
 * Marks privacy as agreed and launches once, so the ad SDK starts and the ad switch turns on. It
 * then launches again to check that two splash ads show in turn in the splash container, and that
 * only then does the main screen start and the splash finish.
 */
package com.zenderio.mgyy.ui.splash

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.R
import com.zenderio.mgyy.TestBackend
import com.zenderio.mgyy.ui.main.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 2: with ads on, the first splash, then the second, then the main screen. */
@RunWith(RobolectricTestRunner::class)
class SplashAdsTest {

    @get:Rule
    val backend = TestBackend(adsOn = true)

    @Test
    fun firstThenSecondSplashThenMainScreen() {
        // Storing the agreement skips the consent dialog, so the launch goes straight to the ad
        // flow.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            .edit().putBoolean("privacy_agreed", true).commit()
        // The first launch starts the SDK; the ad switch has not answered yet, so no splash shows.
        val first = AppDriver.launch().get()
        assertTrue(AppDriver.idleUntil { AppDriver.follow(first)?.get() is MainActivity })
        backend.awaitAdsOn()

        // The user opens the app again.
        val splash = AppDriver.launch().get()
        val container = splash.findViewById<ViewGroup>(R.id.fl_splash_container)
        assertTrue(AppDriver.idleUntil { AppDriver.texts(container).contains("跳过") })
        // The first ad view is kept so the second one can be told apart from it by identity after
        // 跳过.
        val firstAd = container.getChildAt(0)
        AppDriver.tapText(container, "跳过")

        assertTrue(AppDriver.idleUntil { container.childCount > 0 && container.getChildAt(0) !== firstAd })
        assertEquals(View.VISIBLE, container.visibility)
        // No screen has been started between the two ads.
        assertNull(nextStarted(splash))
        AppDriver.tapText(container, "关闭")

        assertTrue(AppDriver.idleUntil { nextStarted(splash) == MainActivity::class.java.name })
        assertTrue(splash.isFinishing)
    }

    /**
     * Peek leaves the intent queued, so polling this inside idleUntil sees the same start each
     * time.
     */
    private fun nextStarted(activity: Activity) =
        org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity()?.component?.className
}
