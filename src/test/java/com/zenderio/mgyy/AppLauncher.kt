/*
 * Walks a first run end to end and prints what each screen shows instead of asserting. It launches
 * the launcher activity and taps agree on a showing dialog, if any. It then polls for up to 20
 * seconds until the splash has started another activity, which it takes as the main screen.
 * Finally it taps each bottom tab, idling 500 ms before printing.
 */
package com.zenderio.mgyy

import android.app.Activity
import android.widget.TextView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The program's start (see README): opens the app from the manifest's launcher under Robolectric,
 * as a user does on first run, and prints each screen: privacy dialog, agree, splash, main screen,
 * then each of the four tabs. The ad backend is a local MockWebServer whose ad switch keeps ads off.
 * Run: mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @get:Rule
    val backend = TestBackend()

    @Test
    fun start() {
        val splash = AppDriver.launch().get()
        show("Launcher: ${splash.javaClass.simpleName}", splash)
        val dialog = AppDriver.latestDialog()
        if (dialog != null) {
            println("== Dialog\n  " + AppDriver.texts(dialog.window!!.decorView).joinToString("\n  "))
            println("-> tap 同意")
            dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        }
        var main: Activity? = null
        // follow runs inside the poll because the splash starts the next screen only after looper
        // time has passed.
        AppDriver.idleUntil(20) {
            main = AppDriver.follow(splash)?.get()
            main != null
        }
        // Fails with a message, rather than a null error, when the splash never started anything
        // within 20 seconds.
        val screen = checkNotNull(main) { "the main screen did not open" }
        AppDriver.idle(500)
        for (tab in listOf("喵语", "汪语", "萌宠档案", "我的")) {
            println("-> tap tab $tab")
            AppDriver.tapText(screen.findViewById(R.id.bottomTab), tab)
            AppDriver.idle(500)
            show("${screen.javaClass.simpleName} / $tab", screen)
        }
    }

    private fun show(title: String, activity: Activity) {
        println("== $title\n  " + AppDriver.texts(activity.window.decorView).joinToString("\n  "))
    }
}
