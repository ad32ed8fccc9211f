/*
 * PetTab seeds stored profiles, opens the pet tab, makes picked images and answers pickers.
 * PetProfileTest uses it to walk one pet from an empty list through the add dialog and then an
 * edit. The add dialog validates the name, takes a photo through a launched picker and saves. The
 * row then shows labeled fields, and the profile is stored as JSON in shared preferences. The
 * editor is a separate AlertDialog whose fields hold the stored values, and saving it replaces
 * that stored entry.
 */
package com.zenderio.mgyy.ui.main.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.R
import com.zenderio.mgyy.TestBackend
import com.zenderio.mgyy.ui.main.activity.MainActivity
import com.zenderio.mgyy.ui.main.model.PetProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Opens the 萌宠档案 tab of the main screen and its entries (helper for the pet tests). */
object PetTab {
    /**
     * This is a getter, so each read fetches the preferences of the current test's application
     * rather than a value cached at first use.
     */
    val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("pet_profiles", Context.MODE_PRIVATE)

    /** Stores pets the way PetProfileFragment saves them. */
    fun seed(vararg pets: PetProfile) = prefs.edit().putString("profiles", Gson().toJson(pets)).commit()

    /**
     * Every field except id and name is fixed, so two seeded pets differ only in those two. The
     * arguments follow PetProfile's constructor order.
     */
    fun pet(id: String, name: String) = PetProfile(id, name, "狗狗", "2岁", "3.5kg", "柯基", R.drawable.img_cat_happy)

    fun open(): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppDriver.idle(300)
        AppDriver.tapText(main.findViewById(R.id.bottomTab), "萌宠档案")
        AppDriver.idle(300)
        return main
    }

    /** Taps an entry (R.id.item_pet_album, item_pet_notes, item_pet_bath) and starts the screen it asks for. */
    fun enter(entry: Int): Activity {
        val main = open()
        main.findViewById<View>(entry).performClick()
        // follow gives null when the tap started nothing, and the check then fails with its
        // message; the idle lets the new screen settle.
        return checkNotNull(AppDriver.follow(main)) { "the entry opened nothing" }.get().also { AppDriver.idle(300) }
    }

    /** A made content URI of a picked image (a 1x1 PNG the content resolver serves). */
    fun photo(n: Int): Uri {
        // The PNG is encoded with javax.imageio on the JVM that runs these tests.
        val png = java.io.ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
        }.toByteArray()
        val uri = Uri.parse("content://com.example.photos/media/$n")
        // The supplier opens a fresh stream on each call, so every read of the URI gets the whole
        // image; n keeps the URIs apart when several photos are made.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { png.inputStream() }
        return uri
    }

    /** Answers the picker the activity launched last with [data]. */
    fun answerPicker(activity: Activity, data: Intent) {
        // The request is taken off the shadow's queue, and if no picker was started the check
        // fails with "no picker".
        val request = checkNotNull(shadowOf(activity).nextStartedActivityForResult) { "no picker" }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        AppDriver.idle(300)
    }

    /** The row at [position] once it is laid out and shows [text]: the list diffs on a background thread. */
    fun row(list: RecyclerView, position: Int, text: String? = null): View {
        AppDriver.idle(100)
        AppDriver.idleUntil(5) {
            // `== true` turns a missing holder (null) into false. The wait therefore goes on until
            // the row is laid out and, when text is given, until it shows that text.
            list.findViewHolderForAdapterPosition(position)?.itemView?.let { text == null || AppDriver.findText(it, text) != null } == true
        }
        return checkNotNull(list.findViewHolderForAdapterPosition(position)) { "no row $position" }.itemView
    }
}

/** Job 8: pet profiles — list, add through the dialog (photo from the picker), edit on a row tap. */
@RunWith(RobolectricTestRunner::class)
class PetProfileTest {
    @get:Rule val backend = TestBackend()

    @Test
    fun addProfileWithPhotoThenEditIt() {
        val main = PetTab.open()
        // no pet yet: the three entries only toast
        for (entry in listOf(R.id.item_pet_album, R.id.item_pet_notes, R.id.item_pet_bath)) {
            main.findViewById<View>(entry).performClick()
            assertEquals("请先添加宠物档案", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(main).nextStartedActivity)
        }

        main.findViewById<View>(R.id.btn_add_pet).performClick()
        val dialog = checkNotNull(AppDriver.latestDialog())
        // the name is required
        dialog.findViewById<View>(R.id.btn_save).performClick()
        // Saving with an empty name sets the error on the name field and keeps the dialog open.
        assertEquals("请输入宠物名字", dialog.findViewById<EditText>(R.id.et_pet_name).error)
        assertTrue(dialog.isShowing)

        dialog.findViewById<EditText>(R.id.et_pet_name).setText("团子")
        // Tapping the dog type selects it, and the row's 类别：狗狗 below comes from this choice.
        dialog.findViewById<View>(R.id.layout_dog_type).performClick()
        dialog.findViewById<EditText>(R.id.et_pet_age).setText("2")
        dialog.findViewById<EditText>(R.id.et_pet_weight).setText("3.5")
        dialog.findViewById<EditText>(R.id.et_pet_breed).setText("柯基")
        // The add-photo button launches a picker for a result, which answerPicker below answers
        // with the URI of photo 7.
        dialog.findViewById<View>(R.id.btn_add_photo).performClick()
        val photo = PetTab.photo(7)
        PetTab.answerPicker(main, Intent().setData(photo))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.iv_avatar_preview).visibility)
        dialog.findViewById<View>(R.id.btn_save).performClick()
        AppDriver.idle(300)
        assertFalse(dialog.isShowing)

        val list = main.findViewById<RecyclerView>(R.id.rv_pet_profiles)
        // Age 2 and weight 3.5 were typed without units. The row shows them with units, and the
        // editor below does too, so the units are part of the stored values.
        assertEquals(listOf("团子", "类别：狗狗", "年龄：2岁", "体重：3.5kg", "品种：柯基"), texts(PetTab.row(list, 0)))
        val saved = Gson().fromJson(PetTab.prefs.getString("profiles", null), Array<PetProfile>::class.java).single()
        assertEquals(photo.toString(), saved.avatarUri)

        // edit: a row tap opens the editor
        PetTab.row(list, 0).performClick()
        // The editor is a plain AlertDialog, not the add dialog. It is read through
        // ShadowAlertDialog, and its fields are found by walking its window.
        val editor = checkNotNull(ShadowAlertDialog.getLatestAlertDialog()) as AlertDialog
        assertTrue(editor.isShowing)
        val inputs = edits(editor.window!!.decorView)
        // The field order is name, type, age, weight, breed, and the indexes 0 and 2 below rely on
        // it.
        assertEquals(listOf("团子", "狗狗", "2岁", "3.5kg", "柯基"), inputs.map { it.text.toString() })
        inputs[0].setText("团团")
        inputs[2].setText("3岁")
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.idle(300)
        // Passing 团团 makes row() wait until the background diff shows the new name, rather than
        // reading the old row.
        assertEquals(listOf("团团", "类别：狗狗", "年龄：3岁", "体重：3.5kg", "品种：柯基"), texts(PetTab.row(list, 0, "团团")))
        val edited = Gson().fromJson(PetTab.prefs.getString("profiles", null), Array<PetProfile>::class.java).single()
        // Only name and age change; every other field, the photo URI included, carries over.
        assertEquals(saved.copy(name = "团团", age = "3岁"), edited)
    }

    /**
     * Collects the text of every non-blank TextView under view, depth-first in layout order;
     * EditTexts count too, since they are TextViews.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? android.widget.TextView)?.text?.toString()?.takeIf { it.isNotBlank() })

    /**
     * Collects every EditText depth-first in layout order, which is the order the editor indexes
     * rely on.
     */
    private fun edits(view: View): List<EditText> =
        if (view is EditText) listOf(view)
        else if (view is ViewGroup) (0 until view.childCount).flatMap { edits(view.getChildAt(it)) } else emptyList()
}
