/*
 * Shows pet notes, each tied to one saved pet profile, and lets the user add and delete them. Pet
 * profiles and notes are both stored as JSON strings in one shared-preferences file under separate
 * keys. Both are read once in initView, and the in-memory notes list is the working copy from then
 * on. Adding a note first goes through a full-screen transition ad and then a dialog. Deleting
 * starts from the adapter's item callback and asks for confirmation. Each change edits notes,
 * saves the whole list, then calls render, which updates the adapter and the empty state.
 */
package com.zenderio.mgyy.ui.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenderio.mgyy.ads.AdsKeys
import com.zenderio.mgyy.databinding.ActivityPetNotesBinding
import com.zenderio.mgyy.dialog.AddPetNoteDialog
import com.zenderio.mgyy.dialog.DeletePetAlbumPhotoDialog
import com.zenderio.mgyy.ui.main.adapter.PetNoteAdapter
import com.zenderio.mgyy.ui.main.base.BaseActivity
import com.zenderio.mgyy.ui.main.model.PetNote
import com.zenderio.mgyy.ui.main.model.PetProfile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class PetNotesActivity : BaseActivity() {
    private lateinit var binding: ActivityPetNotesBinding
    private val gson = Gson()
    /**
     * Each delete tap from a row comes back here as the tapped note and opens the confirmation
     * dialog.
     */
    private val noteAdapter = PetNoteAdapter { showDeleteConfirmation(it) }
    /**
     * Only read on this screen; when it is empty, adding a note is blocked.
     */
    private var pets: List<PetProfile> = emptyList()
    /**
     * Newest notes come first because new ones are inserted at index 0, and the whole list is
     * written back on every change.
     */
    private var notes = mutableListOf<PetNote>()
    /**
     * Stays true while an ad started by the add button is pending, so repeated taps do not start a
     * second ad or dialog.
     */
    private var addNoteAdInProgress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPetNotesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        binding.rvPetNotes.layoutManager = LinearLayoutManager(this)
        // With the 15dp spacing on a density of 2.0 screen, each row gets a 30px bottom gap.
        binding.rvPetNotes.addItemDecoration(NoteSpacingDecoration(dpToPx(NOTE_VERTICAL_SPACING_DP)))
        binding.rvPetNotes.adapter = noteAdapter
        binding.ivBack.setOnClickListener { finish() }
        binding.btnAddNote.setOnClickListener { showAddNoteDialogAfterInterstitial() }

        // Pets must be loaded before the add button can do anything, since both add paths return
        // early on an empty list.
        pets = loadPets()
        notes = loadNotes()
        render()
    }

    private fun showAddNoteDialog() {
        // A note stores a pet's id and name, so with no pets the dialog is not shown.
        if (pets.isEmpty()) return
        // The dialog returns a draft; the note gets a random UUID id and today's date as
        // yyyy-MM-dd, and goes to the top of the list.
        AddPetNoteDialog(this, pets) { draft ->
            notes.add(
                0,
                PetNote(
                    id = UUID.randomUUID().toString(),
                    title = draft.title,
                    content = draft.content,
                    petId = draft.pet.id,
                    petName = draft.pet.name,
                    date = DATE_FORMAT.format(Date())
                )
            )
            // Saving before render keeps the stored list equal to the list on screen.
            saveNotes()
            render()
        }.show()
    }

    private fun showAddNoteDialogAfterInterstitial() {
        if (pets.isEmpty() || addNoteAdInProgress) return
        addNoteAdInProgress = true
        // The callback may run after the user has left, so it clears the flag and opens the dialog
        // only if the activity is still alive.
        val shown = showTransitionAd(AdsKeys.FullScreen.PET_NOTES_ADD) {
            addNoteAdInProgress = false
            if (!isFinishing && !isDestroyed) {
                showAddNoteDialog()
            }
        }
        // When no ad is shown, the flag is cleared here and the dialog opens at once.
        if (!shown) {
            addNoteAdInProgress = false
            showAddNoteDialog()
        }
    }

    private fun showDeleteConfirmation(note: PetNote) {
        DeletePetAlbumPhotoDialog(this, "确定删除此记录吗？", "删除后可能无法恢复") {
            // Matching is by id, so a note no longer in the list leaves it unchanged, but it is
            // still saved and rendered.
            notes.removeAll { it.id == note.id }
            saveNotes()
            render()
        }.show()
    }

    private fun render() {
        val hasNotes = notes.isNotEmpty()
        binding.rvPetNotes.isVisible = hasNotes
        binding.layoutEmptyNotes.isVisible = !hasNotes
        // A copy is submitted because ListAdapter ignores a list that is the same instance as the
        // one it already holds, so changes to notes would not be diffed.
        noteAdapter.submitList(notes.toList())
    }

    private fun loadPets(): List<PetProfile> {
        // A missing key gives an empty list. Unparseable JSON, or JSON that Gson turns into null,
        // also gives an empty list instead of an exception.
        val json = preferences().getString(PREF_PROFILES, null) ?: return emptyList()
        return runCatching { gson.fromJson<List<PetProfile>>(json, PET_LIST_TYPE) ?: emptyList() }
            .getOrDefault(emptyList())
    }

    private fun loadNotes(): MutableList<PetNote> {
        val json = preferences().getString(PREF_NOTES, null) ?: return mutableListOf()
        // Uses the same fallbacks as loadPets. The copy is mutable so notes can be added and
        // removed later.
        return runCatching { gson.fromJson<List<PetNote>>(json, NOTE_LIST_TYPE)?.toMutableList() ?: mutableListOf() }
            .getOrElse { mutableListOf() }
    }

    private fun saveNotes() {
        // apply writes the preference in the background and does not report failure.
        preferences().edit().putString(PREF_NOTES, gson.toJson(notes)).apply()
    }

    private fun preferences() = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)

    private class NoteSpacingDecoration(
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Only views bound to an adapter position get the gap, and the last row gets it as
            // well.
            if (parent.getChildAdapterPosition(view) != RecyclerView.NO_POSITION) {
                outRect.bottom = spacing
            }
        }
    }

    /**
     * The result is truncated: 15dp at density 2.625 is 39.375, stored as 39px.
     */
    private fun dpToPx(value: Float): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        private const val PREFS_NAME = "pet_profiles"
        private const val PREF_PROFILES = "profiles"
        private const val PREF_NOTES = "notes"
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        private val PET_LIST_TYPE = object : TypeToken<List<PetProfile>>() {}.type
        private val NOTE_LIST_TYPE = object : TypeToken<List<PetNote>>() {}.type
        private const val NOTE_VERTICAL_SPACING_DP = 15f

        fun newIntent(context: Context): Intent = Intent(context, PetNotesActivity::class.java)
    }
}
