/*
 * Submits feedback from FeedbackActivity against TestBackend. It checks the toast for each missing
 * field, for a refused submission and for an accepted one. For the refusal it swaps in a
 * dispatcher that answers the submit path with code 500 and passes every other path to the rule's
 * dispatcher, then restores that dispatcher. Submission is asynchronous, so the test polls the
 * latest toast instead of idling a fixed time.
 */
package com.zenderio.mgyy.ui.main.activity

import android.widget.EditText
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.MainApplication
import com.zenderio.mgyy.R
import com.zenderio.mgyy.TestBackend
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Job 13: content and phone are required; the feedback goes to the backend; failure keeps the screen. */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    @get:Rule
    val backend = TestBackend()

    private val submitPath = "/api/client/feedback/submit"

    @Test
    fun submitFeedback() {
        (RuntimeEnvironment.getApplication() as MainApplication).onPrivacyAgreementAccepted()
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val root = screen.window.decorView

        AppDriver.tapText(root, "提交")
        // Content is checked before phone, and each tap reports only the first empty field.
        assertEquals("请输入您的建议或意见", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.et_feedback_content).setText("开屏广告关不掉")
        AppDriver.tapText(root, "提交")
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.et_feedback_phone).setText("13800000000")

        // The backend refuses: a toast with its message, the screen stays for another try.
        val normal = backend.server.dispatcher
        backend.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.startsWith(submitPath)) MockResponse().setBody("""{"code":500,"message":"服务繁忙"}""")
                else normal.dispatch(request)
        }
        AppDriver.tapText(root, "提交")
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "提交失败：服务繁忙" })
        // After the refusal the screen is not finishing, so the user can try again with the same
        // input.
        assertFalse(screen.isFinishing)

        backend.server.dispatcher = normal
        AppDriver.tapText(root, "提交")
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "反馈已提交" })
        assertTrue(screen.isFinishing)
        // single() also shows the refused attempt was never recorded, since the swapped dispatcher
        // answered it without adding it to requests.
        val body = backend.requestsTo(submitPath).single().body.readUtf8()
        assertTrue(body, body.contains("开屏广告关不掉") && body.contains("13800000000"))
    }
}
