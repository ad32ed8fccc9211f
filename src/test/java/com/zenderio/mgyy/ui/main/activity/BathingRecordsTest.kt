/*
 * Drives the bathing-records screen through the PetTab helpers. It seeds one pet, opens the screen
 * from the pet tab, then adds, edits and deletes a record. After each save it checks both the JSON
 * array stored under bathing_records and the texts bound to the first list row. Form choices come
 * from a popup window, and a 300 ms idle after each save or delete lets the dialog close and the
 * list refresh.
 */
package com.zenderio.mgyy.ui.main.activity

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.R
import com.zenderio.mgyy.TestBackend
import com.zenderio.mgyy.ui.main.fragment.PetTab
import com.zenderio.mgyy.ui.main.model.BathingRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Job 11: bathing records — add (pet required, blank fields take the defaults), edit, delete. */
@RunWith(RobolectricTestRunner::class)
class BathingRecordsTest {
    @get:Rule val backend = TestBackend()

    @Test
    fun addEditAndDeleteRecord() {
        PetTab.seed(PetTab.pet("p1", "团子"))
        val screen = PetTab.enter(R.id.item_pet_bath)
        assertTrue(screen is BathingRecordsActivity)
        val list = screen.findViewById<RecyclerView>(R.id.rv_bathing_records)

        screen.findViewById<View>(R.id.btn_add_bathing_record).performClick()
        val add = AppDriver.latestDialog()!!
        // the pet is required
        add.findViewById<View>(R.id.btn_save).performClick()
        // Saving with no pet chosen sets an error on the pet field and leaves the dialog open.
        assertEquals("请选择宠物", add.findViewById<TextView>(R.id.tv_selected_pet).error)
        assertTrue(add.isShowing)
        choose(add, R.id.layout_pet_selector, "团子")
        add.findViewById<View>(R.id.btn_save).performClick()
        AppDriver.idle(300)
        assertFalse(add.isShowing)

        // Today's date in the yyyy-MM-dd form the record and row are expected to carry.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        val added = stored().single()
        // The generated id is copied from the stored record. The remaining fields are the defaults
        // for blank inputs: 38, 15, 未填写, 低热风 and 无备注.
        assertEquals(BathingRecord(added.id, "p1", "团子", "38", "15", "未填写", "低热风", "无备注", today), added)
        // The row appends units to the numbers (38度, 15分钟) and titles itself with the pet name.
        assertEquals(listOf("团子洗澡记录", today, "38度", "15分钟", "未填写", "低热风", "无备注"), values(PetTab.row(list, 0)))

        // edit: the form comes prefilled; id and date stay
        PetTab.row(list, 0).findViewById<View>(R.id.tv_edit).performClick()
        val edit = AppDriver.latestDialog()!!
        assertEquals("编辑洗澡记录", edit.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        val temperature = edit.findViewById<EditText>(R.id.et_water_temperature)
        assertEquals("38", temperature.text.toString())
        temperature.setText("40")
        edit.findViewById<EditText>(R.id.et_shampoo).setText("燕麦沐浴露")
        choose(edit, R.id.layout_blow_dry_selector, "高热风")
        edit.findViewById<View>(R.id.btn_save).performClick()
        AppDriver.idle(300)
        // copy keeps the id and date, and single() keeps the count at one, so the edit must update
        // in place rather than add a record.
        assertEquals(added.copy(waterTemperature = "40", shampoo = "燕麦沐浴露", blowDryMethod = "高热风"), stored().single())
        assertEquals(listOf("团子洗澡记录", today, "40度", "15分钟", "燕麦沐浴露", "高热风", "无备注"), values(PetTab.row(list, 0, "40度")))

        PetTab.row(list, 0).findViewById<View>(R.id.tv_delete).performClick()
        AppDriver.latestDialog()!!.findViewById<View>(R.id.btn_confirm).performClick()
        AppDriver.idle(300)
        assertEquals(emptyList<BathingRecord>(), stored())
        // After the only record is deleted, the empty-state layout must be shown.
        assertTrue(screen.findViewById<View>(R.id.layout_empty_bathing_records).isShown)
    }

    /** Opens a selector of [dialog] and taps [option] in its drop-down list. */
    private fun choose(dialog: Dialog, selector: Int, option: String) {
        dialog.findViewById<View>(selector).performClick()
        // The drop-down is not in the dialog's view tree, so it is reached through the application
        // shadow's latest PopupWindow.
        AppDriver.tapText(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, option)
    }

    /**
     * The "[]" default makes a missing key read as no records.
     */
    private fun stored(): List<BathingRecord> =
        Gson().fromJson(PetTab.prefs.getString("bathing_records", "[]"), Array<BathingRecord>::class.java).toList()

    private fun values(row: View) = listOf(
        R.id.tv_record_title, R.id.tv_record_date, R.id.tv_temperature_value, R.id.tv_duration_value,
        R.id.tv_shampoo_value, R.id.tv_blow_dry_value, R.id.tv_remark
    ).map { row.findViewById<TextView>(it).text.toString() }
}
