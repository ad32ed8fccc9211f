/*
 * Adds and deletes a pet note through the notes screen, with two pets seeded so the chosen pet can
 * be checked. Saving validates title, then pet, then content. Each tap sets an error on the first
 * missing field only, while the dialog stays open. The pet is picked from the latest PopupWindow's
 * content. After saving, the notes array must hold one note carrying 咪咪's petId and petName, and
 * the row must show the title and pet name.
 */
package com.zenderio.mgyy.ui.main.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.R
import com.zenderio.mgyy.TestBackend
import com.zenderio.mgyy.ui.main.fragment.PetTab
import com.zenderio.mgyy.ui.main.model.PetNote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 10: pet notes — add (title, pet and content required), delete with confirmation. */
@RunWith(RobolectricTestRunner::class)
class PetNotesTest {
    @get:Rule val backend = TestBackend()

    @Test
    fun addNoteWithRequiredFieldsThenDeleteIt() {
        // 咪咪 is the second pet, so the saved p2 shows the pet comes from the selection.
        PetTab.seed(PetTab.pet("p1", "团子"), PetTab.pet("p2", "咪咪"))
        val notes = PetTab.enter(R.id.item_pet_notes)
        assertTrue(notes is PetNotesActivity)
        assertTrue(notes.findViewById<View>(R.id.layout_empty_notes).isShown)

        notes.findViewById<View>(R.id.btn_add_note).performClick()
        val dialog = AppDriver.latestDialog()!!
        val save = dialog.findViewById<View>(R.id.btn_save)
        val title = dialog.findViewById<EditText>(R.id.et_note_title)
        val pet = dialog.findViewById<TextView>(R.id.tv_selected_pet)
        val content = dialog.findViewById<EditText>(R.id.et_note_content)
        // each tap reports the first missing field
        save.performClick()
        assertEquals("请输入记录标题", title.error)
        title.setText("打疫苗")
        save.performClick()
        assertEquals("请选择宠物", pet.error)
        dialog.findViewById<View>(R.id.layout_pet_selector).performClick()
        val options = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        AppDriver.tapText(options, "咪咪")
        assertEquals("咪咪", pet.text.toString())
        save.performClick()
        assertEquals("请输入记录内容", content.error)
        // The content is still empty, so the dialog stays open.
        assertTrue(dialog.isShowing)
        content.setText("第二针")
        save.performClick()
        AppDriver.idle(300)
        assertFalse(dialog.isShowing)

        val saved = stored().single()
        assertEquals(listOf("打疫苗", "第二针", "p2", "咪咪"), listOf(saved.title, saved.content, saved.petId, saved.petName))
        val row = PetTab.row(notes.findViewById<RecyclerView>(R.id.rv_pet_notes), 0)
        // findText searches the whole row subtree, so the check holds wherever the texts sit in
        // the row.
        assertTrue(AppDriver.findText(row, "打疫苗") != null && AppDriver.findText(row, "咪咪") != null)

        row.findViewById<View>(R.id.iv_delete_note).performClick()
        val confirm = AppDriver.latestDialog()!!
        assertEquals("确定删除此记录吗？", confirm.findViewById<TextView>(R.id.tv_delete_title).text.toString())
        confirm.findViewById<View>(R.id.btn_confirm).performClick()
        AppDriver.idle(300)
        assertEquals(emptyList<PetNote>(), stored())
        // An empty store and the empty layout shown again confirm the only note was removed.
        assertTrue(notes.findViewById<View>(R.id.layout_empty_notes).isShown)
    }

    /**
     * The "[]" default makes a missing key read as no notes.
     */
    private fun stored(): List<PetNote> =
        Gson().fromJson(PetTab.prefs.getString("notes", "[]"), Array<PetNote>::class.java).toList()
}
