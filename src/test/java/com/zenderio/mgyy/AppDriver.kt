/*
 * Test helpers that drive the app through Robolectric the way a user would: start the launcher,
 * follow the activities it starts, read the texts on screen and tap by text. Only idle and
 * idleUntil advance the main looper. Taps and activity builds do not, so callers idle afterwards
 * for posted work to run. The view helpers walk the tree depth first, so texts and matches come
 * back in child order.
 */
package com.zenderio.mgyy

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Drives the app as a user would, under Robolectric (test helper). */
object AppDriver {

    /**
     * Runs the main looper and lets background threads work until done() or the deadline. The
     * looper's clock moves by the real time that has passed, so its time-outs race background
     * threads as on a device, however busy the machine is.
     */
    fun idleUntil(seconds: Long = 15, done: () -> Boolean): Boolean {
        // The deadline uses wall-clock millis, while the elapsed time uses nanoTime so the looper
        // advance never runs backwards.
        val deadline = System.currentTimeMillis() + seconds * 1000
        val start = System.nanoTime()
        var idled = 0L
        while (System.currentTimeMillis() < deadline) {
            val elapsed = (System.nanoTime() - start) / 1_000_000
            // Advances the looper only by time not yet idled. For example, with 120 ms elapsed and
            // 100 already idled, it runs 20 ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed - idled))
            idled = elapsed
            if (done()) return true
            Thread.sleep(10)
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts.
        return done()
    }

    /**
     * Moves the looper clock by exactly millis and runs what falls due, without waiting in real
     * time.
     */
    fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The launcher activity, started with the manifest's MAIN/LAUNCHER intent. */
    @Suppress("UNCHECKED_CAST")
    fun launch(): ActivityController<Activity> {
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the test at once if the manifest has no launcher entry.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Starts the activity that [from] asked for last, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun follow(from: Activity): ActivityController<Activity>? {
        // nextStartedActivity consumes the recorded intent, so each start is followed only once.
        // Null means nothing new was started.
        val intent: Intent = shadowOf(from).nextStartedActivity ?: return null
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The texts a user sees in a view tree, in layout order. */
    fun texts(view: View?): List<String> {
        // A hidden view, a view under a hidden parent or a view entirely off screen yields
        // nothing, and neither does its subtree.
        if (view == null || !view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect())) return emptyList()
        // Texts are trimmed and blank ones are dropped. A view's own text comes before its
        // children's.
        val own = (view as? TextView)?.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }
        return listOfNotNull(own) + children.orEmpty()
    }

    /** Taps the shown view whose text is [text] (the touch lands on its clickable ancestor). */
    fun tapText(root: View, text: String) {
        var view: View = checkNotNull(findText(root, text)) { "no view shows $text" }
        // Climbs to the nearest clickable ancestor. If none is clickable, the topmost view reached
        // gets the click.
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }

    fun findText(root: View, text: String): View? {
        // The first shown TextView in depth-first order whose trimmed text equals the target wins.
        if (root is TextView && root.isShown && root.text.toString().trim() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }
}
