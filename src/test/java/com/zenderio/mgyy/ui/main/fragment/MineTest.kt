/*
 * Accepts the privacy agreement, opens the Mine tab of the main screen and taps each row. The
 * version and contact rows answer with toasts, while the feedback row and the two agreement rows
 * start screens. Reading the privacy policy to its end must make the app ask the ad-switch
 * endpoint again with privacyRead=1, and the test backend records that request.
 */
package com.zenderio.mgyy.ui.main.fragment

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.MainApplication
import com.zenderio.mgyy.R
import com.zenderio.mgyy.TestBackend
import com.zenderio.mgyy.ui.main.activity.AgreementActivity
import com.zenderio.mgyy.ui.main.activity.FeedbackActivity
import com.zenderio.mgyy.ui.main.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 12: the Mine page's rows; reading the privacy policy to its end reaches the ad switch. */
@RunWith(RobolectricTestRunner::class)
class MineTest {

    @get:Rule
    val backend = TestBackend()

    private val adSwitch = "/api/client/config/ad-switch"

    @Test
    fun mineRows() {
        (RuntimeEnvironment.getApplication() as MainApplication).onPrivacyAgreementAccepted()
        // The first ad-switch request after consent is the baseline; the later check looks for
        // another one that carries the read flag.
        assertTrue(AppDriver.idleUntil { backend.requestsTo(adSwitch).isNotEmpty() })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppDriver.tapText(main.findViewById(R.id.bottomTab), "我的")
        AppDriver.idle(300)

        tap(main, R.id.rlVersionUpdate)
        assertEquals("当前已是最新版本 v1.0", ShadowToast.getTextOfLatestToast())
        tap(main, R.id.rlContactUs)
        assertEquals("客服邮箱：support@example.com", ShadowToast.getTextOfLatestToast())
        tap(main, R.id.rlFeedback)
        // Peek leaves the started intent queued, and follow then takes it, so each agreement row
        // below is checked against its own start.
        assertEquals(FeedbackActivity::class.java.name, shadowOf(main).peekNextStartedActivity().component!!.className)
        AppDriver.follow(main)

        tap(main, R.id.rlUserAgreement)
        assertEquals("用户协议", title(AppDriver.follow(main)!!.get()))
        tap(main, R.id.rlPrivacyPolicy)
        val policy = AppDriver.follow(main)!!.get()
        assertTrue(policy is AgreementActivity)
        assertEquals("隐私政策", title(policy))

        // Scrolling the policy to its end marks it read; the ad switch is asked again with that signal.
        assertTrue(backend.requestsTo(adSwitch).none { it.requestUrl!!.queryParameter("privacyRead") == "1" })
        // A scroll far beyond the content height reaches the end of the policy.
        policy.findViewById<WebView>(R.id.wv_agreement).scrollTo(0, 100_000)
        assertTrue(AppDriver.idleUntil { backend.requestsTo(adSwitch).any { it.requestUrl!!.queryParameter("privacyRead") == "1" } })
    }

    /**
     * Every row tap is followed by a 300 ms idle, so toasts and started screens exist before the
     * assertions read them.
     */
    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<android.view.View>(id).performClick()
        AppDriver.idle(300)
    }

    private fun title(page: Activity) = page.findViewById<TextView>(R.id.tv_agreement_title).text.toString()
}
