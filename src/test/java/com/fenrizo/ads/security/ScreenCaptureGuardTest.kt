/*
 * Checks that capture blocking, the shortcut coordinator's ads flag and FLAG_SECURE on a
 * SecureBaseActivity window all follow the ads switch together. The backend answers "on", but
 * nothing turns on until AdsOn.start runs, and setAdsEnabled(false) turns everything off again.
 * After each change the main looper is idled so posted work runs. Each step compares the flags of
 * a screen opened first and of one opened after the change.
 */
package com.fenrizo.ads.security

import android.view.WindowManager
import com.fenrizo.ads.AdsOn
import com.fenrizo.ads.gromore.GroMoreSdk
import com.fenrizo.ads.internal.shortcut.AdShortcutCoordinator
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Job 22: the screen-capture guard and the shortcut coordinator follow the effective ads flag,
 * and a SecureBaseActivity's window follows the guard (FLAG_SECURE) while it is open.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenCaptureGuardTest {
    @get:Rule val backend = TestBackend(adsOn = true)

    class Screen : SecureBaseActivity()

    @Test
    fun guardFollowsTheAdsFlag() {
        val open = Robolectric.buildActivity(Screen::class.java).setup().get()
        // Packs the three flags in a fixed order (guard, coordinator, window) so one assertEquals
        // compares them all. The window flag is read from the live attributes on every call.
        fun state(screen: Screen) = listOf(
            ScreenCaptureGuard.isCaptureBlockingEnabled(),
            AdShortcutCoordinator.getInstance().isAdsEnabled,
            screen.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0,
        )
        // Even with the backend answering "on", all three read false before ads are started.
        assertEquals(listOf(false, false, false), state(open))

        // Ads on: the open screen is locked, and so is one opened now.
        AdsOn.start(backend)
        AppDriver.idle(100)
        assertEquals(listOf(true, true, true), state(open))
        val later = Robolectric.buildActivity(Screen::class.java).setup().get()
        assertEquals(listOf(true, true, true), state(later))

        // Ads turned off by the host: both screens unlock.
        GroMoreSdk.setAdsEnabled(false)
        AppDriver.idle(100)
        assertEquals(listOf(false, false, false), state(open))
        assertEquals(listOf(false, false, false), state(later))
    }
}
