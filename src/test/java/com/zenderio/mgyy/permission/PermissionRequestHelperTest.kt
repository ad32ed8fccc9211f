/*
 * Checks the denial cooldown of PermissionRequestHelper with a launcher that only records which
 * permissions it was asked for. A plain Application keeps the app's own startup out of these
 * tests. MmkvUtils is initialised before each test because the denial time is stored there under a
 * key that includes the feature key. A denial must show the given message as a toast, store a time
 * and block requests for that key. A grant must clear the record without launching anything.
 */
package com.zenderio.mgyy.permission

import android.Manifest
import android.app.Application
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import com.zenderio.mgyy.utils.MmkvUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionRequestHelperTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val launched = mutableListOf<String>()
    /**
     * launch only records its input. getContract throws, so a helper that asked for the contract
     * would fail the test.
     */
    private val launcher = object : ActivityResultLauncher<String>() {
        override fun launch(input: String, options: ActivityOptionsCompat?) { launched += input }
        override fun unregister() {}
        override fun getContract(): ActivityResultContract<String, *> = throw UnsupportedOperationException()
    }

    @Before
    fun setUp() {
        MmkvUtils.init(app)
    }

    private fun request() = PermissionRequestHelper.requestIfAllowed(
        app, "home_record_audio", Manifest.permission.RECORD_AUDIO, "denied", launcher
    )

    @Test
    fun denialBlocksRequestsFor48Hours() {
        assertTrue(request())
        assertEquals(1, launched.size)

        // false means denied: the helper returns false, shows the message toast and records the
        // time.
        assertFalse(PermissionRequestHelper.onRequestResult(app, "home_record_audio", Manifest.permission.RECORD_AUDIO, "denied", false))
        assertEquals("denied", ShadowToast.getTextOfLatestToast())
        assertTrue(MmkvUtils.getLong("permission_denied_at_home_record_audio") > 0L)

        // within the cooldown: no prompt, only the toast
        assertFalse(request())
        assertEquals(1, launched.size)
        // another feature's key has its own cooldown
        assertTrue(PermissionRequestHelper.canRequestAgain("wang_yu_record_audio"))

        // 48 h later the prompt comes back
        MmkvUtils.putLong("permission_denied_at_home_record_audio", System.currentTimeMillis() - PermissionRequestHelper.DEFAULT_REQUEST_COOLDOWN_MILLIS)
        assertTrue(request())
        assertEquals(2, launched.size)
    }

    @Test
    fun grantClearsTheDenialRecord() {
        PermissionRequestHelper.recordDenied("home_record_audio")
        org.robolectric.Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        assertTrue(request())
        // With the permission already granted, the helper reports success without launching, and
        // the denial record is cleared.
        assertTrue(launched.isEmpty())
        assertEquals(0L, PermissionRequestHelper.remainingCooldownMillis("home_record_audio"))
    }
}
