/*
 * Launches the splash on a first run and works the privacy dialog. Each link in its text opens the
 * agreement page with the matching title while the dialog stays up. Agreeing stores the consent,
 * initializes the ad SDK, opens the main screen and asks the ad switch. Disagreeing finishes the
 * splash with nothing stored and nothing started.
 */
package com.zenderio.mgyy.ui.splash

import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.fenrizo.ads.gromore.GroMoreSdk
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.R
import com.zenderio.mgyy.TestBackend
import com.zenderio.mgyy.ui.main.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 1: first run asks for privacy consent; its links, agree and disagree. */
@RunWith(RobolectricTestRunner::class)
class StartupTest {

    @get:Rule
    val backend = TestBackend()

    /**
     * This is a getter, so it reads the preferences of the current test's application.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    @Test
    fun agreeStartsAdsAndOpensMainScreen() {
        val splash = AppDriver.launch().get()
        val dialog = checkNotNull(AppDriver.latestDialog()) { "no privacy dialog" }
        val content = dialog.findViewById<TextView>(R.id.tv_privacy_content)

        for ((link, title) in listOf("《隐私政策》" to "隐私政策", "《用户协议》" to "用户协议")) {
            tapLink(content, link)
            val page = checkNotNull(AppDriver.follow(splash)) { "$link opened nothing" }.get()
            assertEquals("AgreementActivity", page.javaClass.simpleName)
            assertEquals(title, page.findViewById<TextView>(R.id.tv_agreement_title).text.toString())
        }
        assertTrue(dialog.isShowing)
        // The ad SDK must not have started before consent.
        assertFalse(GroMoreSdk.isInitialized())

        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(prefs.getBoolean("privacy_agreed", false))
        var main: Any? = null
        // The lambda stores the followed activity in main, so it can be checked once the wait
        // ends; the wait passes as soon as anything is started.
        assertTrue(AppDriver.idleUntil(20) { main = AppDriver.follow(splash)?.get(); main != null })
        assertTrue(main is MainActivity)
        assertTrue(splash.isFinishing)
        assertTrue(GroMoreSdk.isInitialized())
        assertTrue(AppDriver.idleUntil(10) { backend.requestsTo("/api/client/config/ad-switch").isNotEmpty() })
    }

    @Test
    fun disagreeExits() {
        val splash = AppDriver.launch().get()
        AppDriver.latestDialog()!!.findViewById<TextView>(R.id.tv_disagree).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(prefs.getBoolean("privacy_agreed", false))
        // The long idle gives any delayed start time to happen before the check that none did.
        AppDriver.idle(10_000)
        assertEquals(null, AppDriver.follow(splash))
    }

    /** A tap on the link text lands on its ClickableSpan. */
    private fun tapLink(view: TextView, link: String) {
        val text = view.text as Spanned
        val start = text.indexOf(link)
        // single() fails unless exactly one ClickableSpan covers the link text, and onClick runs
        // it the way a tap would.
        text.getSpans(start, start + link.length, ClickableSpan::class.java).single().onClick(view)
    }
}
