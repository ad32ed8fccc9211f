/*
 * Checks that a manifest init policy of Always starts the SDK even while the test backend keeps
 * ads off. The meta-data is written into the Robolectric package info before initialize, and the
 * padded, mixed-case value still counts. After the start, the SDK and the ad config report ready
 * and ads report disabled, and runWhenSdkReady answers with error -2 synchronously.
 */
package com.fenrizo.ads.gromore

import android.os.Bundle
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** Job 15: the manifest init policy (meta-data com.fenrizo.ads.GROMORE_INIT_POLICY). */
@RunWith(RobolectricTestRunner::class)
class GroMoreInitPolicyTest {

    @get:Rule
    val backend = TestBackend(adsOn = false)

    @Test
    fun alwaysPolicyStartsTheSdkWhileTheAdSwitchKeepsAdsOff() {
        val app = RuntimeEnvironment.getApplication()
        // The spaces and capitals in the value show that the policy name is matched after trimming
        // and without regard to case.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString(GroMoreInitPolicy.MANIFEST_META_DATA_NAME, " Always ") }
        val events = CopyOnWriteArrayList<String>()
        val config = GroMoreSdkConfig.Builder("5001", "Test").setChannel("test").setOaid("oaid-1").build()

        GroMoreSdk.initialize(app, config, object : GroMoreInitListener {
            override fun onSuccess() { events += "started" }
            override fun onFailure(code: Int, message: String) { events += "failed $code" }
        })

        // onSuccess means the SDK started; it says nothing of whether ads are on.
        assertTrue(AppDriver.idleUntil { events.isNotEmpty() })
        assertEquals(listOf("started"), events)
        assertTrue(GroMoreSdk.isReady())
        assertTrue(GroMoreSdk.isAdConfigReady())
        assertFalse(GroMoreSdk.isAdsEnabled())
        GroMoreSdk.runWhenSdkReady(object : GroMoreSdk.ReadyCallback {
            override fun onReady() { events += "ready" }
            override fun onError(errorCode: Int, message: String) { events += "ready error $errorCode" }
        })
        // Asserted without idling, so runWhenSdkReady reports the error inside the call while ads
        // are off.
        assertEquals(listOf("started", "ready error -2"), events)
    }
}
