/*
 * Exercises the first pet's photo album. It seeds two pets, opens the album from the pet tab and
 * feeds picker results through PetTab.answerPicker as ClipData of URIs. Stored photos are read
 * back from the JSON array under photos_p1, which keeps picking order with repeats dropped. Rows
 * are toggled by tapping, delete asks for confirmation, and cancelling must leave every photo
 * stored.
 */
package com.zenderio.mgyy.ui.main.activity

import android.content.ClipData
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zenderio.mgyy.AppDriver
import com.zenderio.mgyy.R
import com.zenderio.mgyy.TestBackend
import com.zenderio.mgyy.ui.main.fragment.PetTab
import com.zenderio.mgyy.ui.main.model.PetAlbumPhoto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 9: the first pet's album — add photos from the picker (duplicates dropped), select, delete with confirmation. */
@RunWith(RobolectricTestRunner::class)
class PetAlbumTest {
    @get:Rule val backend = TestBackend()

    @Test
    fun addSelectAndDeletePhotos() {
        // the legacy default profile is dropped on load, so the album opens for 团子
        PetTab.seed(PetTab.pet("liuli", "琉璃"), PetTab.pet("p1", "团子"))
        val album = PetTab.enter(R.id.item_pet_album)
        assertTrue(album is PetAlbumActivity)
        val list = album.findViewById<RecyclerView>(R.id.rv_album_photos)
        assertTrue(album.findViewById<View>(R.id.layout_empty_album).isShown)

        val (a, b, c) = listOf(1, 2, 3).map { PetTab.photo(it) }
        fun pick(vararg uris: android.net.Uri) {
            album.findViewById<View>(R.id.btn_upload_photo).performClick()
            // ClipData starts from the first URI and the rest are added as items, so several URIs
            // come back in one result.
            val clip = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
            PetTab.answerPicker(album, Intent().apply { clipData = clip })
        }
        pick(a, b, a)
        // a repeats within the first pick and b repeats across the two picks. The stored order a,
        // b, c shows both kinds of duplicate are dropped.
        pick(b, c)
        assertEquals(listOf(a, b, c).map { it.toString() }, stored())
        assertTrue(list.isShown)

        // select a and b, then tap b again to drop it from the selection
        PetTab.row(list, 0).performClick()
        PetTab.row(list, 1).performClick()
        // A second tap on row 1 unselects b, so only a is selected when delete runs.
        PetTab.row(list, 1).performClick()
        assertTrue(album.findViewById<View>(R.id.layout_selection_actions).isShown)

        album.findViewById<View>(R.id.btn_delete_selected).performClick()
        AppDriver.latestDialog()!!.findViewById<View>(R.id.btn_cancel).performClick()
        // Cancel leaves all three photos stored.
        assertEquals(3, stored().size)

        album.findViewById<View>(R.id.btn_delete_selected).performClick()
        val confirm = AppDriver.latestDialog()!!
        assertEquals("确定删除此照片吗？", confirm.findViewById<TextView>(R.id.tv_delete_title).text.toString())
        confirm.findViewById<View>(R.id.btn_confirm).performClick()
        AppDriver.idle(300)
        assertEquals(listOf(b, c).map { it.toString() }, stored())
        // The adapter's count matches the store, and the selection bar hides once nothing is
        // selected.
        assertEquals(2, list.adapter!!.itemCount)
        assertFalse(album.findViewById<View>(R.id.layout_selection_actions).isShown)
    }

    private fun stored(): List<String> =
        Gson().fromJson(PetTab.prefs.getString("photos_p1", "[]"), Array<PetAlbumPhoto>::class.java).map { it.uri }
}
