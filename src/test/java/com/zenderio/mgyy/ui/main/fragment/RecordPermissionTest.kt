/*
 * Opens the main screen without the microphone permission and drives the explanation dialog and
 * the system prompt. A denial on the cat card brings a toast, and a second tap brings no prompt at
 * all; a grant on the dog card starts recording at once. askThroughDialog returns the prompt as
 * Robolectric records it, as a started activity for result, and answer plays the user's choice
 * back through that same request.
 */
package com.zenderio.mgyy.ui.main.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.R
import com.zenderio.mgyy.TestBackend
import com.zenderio.mgyy.ui.main.fragment.VoiceTab.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowToast

/** Job 7: the microphone permission — explanation dialog, system prompt, a denial remembered for 48 h. */
@RunWith(RobolectricTestRunner::class)
class RecordPermissionTest {
    @get:Rule val backend = TestBackend()

    /** Taps [card], agrees in the explanation dialog and returns the system prompt it opened, if any. */
    private fun askThroughDialog(main: Activity, card: View): IntentForResult? {
        VoiceTab.touch(card)
        AppDriver.idle(100)
        val dialog = checkNotNull(AppDriver.latestDialog()) { "no explanation dialog" }
        assertNotNull(AppDriver.findText(dialog.window!!.decorView, "需要麦克风权限"))
        AppDriver.tapText(dialog.window!!.decorView, "去授权")
        AppDriver.idle(100)
        // This is null when the app showed the dialog but started no system prompt, which is what
        // the second cat tap expects.
        return shadowOf(main).nextStartedActivityForResult
    }

    /** The user's answer at the system prompt. */
    private fun answer(main: Activity, prompt: IntentForResult, result: Int) {
        val names = prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), names.toList())
        // The application gets the permission only for a grant, so a later permission check agrees
        // with the answer.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*names)
        }
        // The result carries the permission names and one result per name, the shape of a
        // permission-request result.
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result)))
        AppDriver.idle(100)
    }

    @Test
    fun deniedPromptIsNotAskedAgainWithin48HoursGrantedPromptRecords() {
        // grantMic = false leaves RECORD_AUDIO ungranted, so a tap goes through the dialog.
        val main = VoiceTab.openMain(grantMic = false)
        val cat = VoiceTab.view<HomeFragment>(main)
        val catCard = cat.findViewById<View>(R.id.card_cat_record)

        answer(main, checkNotNull(askThroughDialog(main, catCard)) { "no system prompt" }, PackageManager.PERMISSION_DENIED)
        assertEquals("需要麦克风权限才能录音", ShadowToast.getTextOfLatestToast())
        // After the denial, the card stays at its idle label.
        assertEquals("长按录喵声", text(cat, R.id.tv_cat_record_action))

        // a second tap within 48 h: no system prompt, only the toast
        ShadowToast.reset()
        assertNull(askThroughDialog(main, catCard))
        // The toasts were reset first, so this one comes from the second tap.
        assertEquals("需要麦克风权限才能录音", ShadowToast.getTextOfLatestToast())

        // granted at the prompt (dog tab, its own record): recording starts
        AppDriver.tapText(main.findViewById(R.id.bottomTab), "汪语")
        AppDriver.idle(300)
        val dog = VoiceTab.view<WangYuFragment>(main)
        answer(main, checkNotNull(askThroughDialog(main, dog.findViewById(R.id.card_dog_record))), PackageManager.PERMISSION_GRANTED)
        // Recording starts straight after the grant, with no further tap.
        assertEquals("正在录汪声...", text(dog, R.id.tv_dog_record_action))
    }
}
