/*
 * Lists, adds, edits and deletes pet bathing records. The records are kept as a Gson JSON list in
 * the same SharedPreferences file that holds the pet profiles. On creation both lists are loaded.
 * Every change edits the in-memory records list, writes the whole list back, then re-renders
 * either the RecyclerView or the empty state. Adding a record requires at least one pet and first
 * goes through a transition ad, with a flag that stops repeated taps from stacking ads or dialogs.
 */
package com.zenderio.mgyy.ui.main.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenderio.mgyy.ads.AdsKeys
import com.zenderio.mgyy.databinding.ActivityBathingRecordsBinding
import com.zenderio.mgyy.dialog.AddBathingRecordDialog
import com.zenderio.mgyy.dialog.BathingRecordDraft
import com.zenderio.mgyy.dialog.DeletePetAlbumPhotoDialog
import com.zenderio.mgyy.ui.main.adapter.BathingRecordAdapter
import com.zenderio.mgyy.ui.main.base.BaseActivity
import com.zenderio.mgyy.ui.main.model.BathingRecord
import com.zenderio.mgyy.ui.main.model.PetProfile
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class BathingRecordsActivity : BaseActivity() {

    private lateinit var binding: ActivityBathingRecordsBinding
    private val gson = Gson()
    /**
     * Row edit and delete taps are routed to the dialogs defined below.
     */
    private val recordAdapter = BathingRecordAdapter(
        onEditClick = ::showEditDialog,
        onDeleteClick = ::showDeleteConfirmation
    )

    /**
     * This list is the source of truth, ordered newest first because new records are inserted at
     * index 0.
     */
    private var records: MutableList<BathingRecord> = mutableListOf()
    /**
     * Loaded only once in initView, so profiles changed elsewhere while this screen is open are
     * not seen here.
     */
    private var pets: List<PetProfile> = emptyList()
    /**
     * Set to true when the ad is requested and cleared either by the ad callback or by the
     * not-shown fallback, which blocks re-entry in between.
     */
    private var addBathingRecordAdInProgress: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBathingRecordsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        binding.rvBathingRecords.layoutManager = LinearLayoutManager(this)
        binding.rvBathingRecords.addItemDecoration(
            RecordSpacingDecoration(dpToPx(RECORD_VERTICAL_SPACING_DP))
        )
        binding.rvBathingRecords.adapter = recordAdapter
        binding.ivBack.setOnClickListener { finish() }
        binding.btnAddBathingRecord.setOnClickListener { showAddDialogAfterInterstitial() }

        pets = loadPets()
        records = loadRecords()
        render()
    }

    private fun showAddDialog() {
        // With no pets there is nothing to choose in the dialog, so the tap is ignored.
        if (pets.isEmpty()) return

        AddBathingRecordDialog(
            context = this,
            pets = pets,
            onSave = { draft ->
                records.add(0, draft.toBathingRecord())
                saveRecords()
                render()
            }
        ).show()
    }

    private fun showAddDialogAfterInterstitial() {
        if (pets.isEmpty() || addBathingRecordAdInProgress) return

        addBathingRecordAdInProgress = true
        // When the ad shows, the callback opens the dialog after the ad ends. When it does not
        // show, the branch below opens the dialog at once. Both paths clear the flag.
        val shown = showTransitionAd(
            AdsKeys.FullScreen.BATHING_RECORDS_ADD,
            {
                addBathingRecordAdInProgress = false
                // The activity may have finished while the ad was on screen, and a dialog needs a
                // live window.
                if (!isFinishing && !isDestroyed) {
                    showAddDialog()
                }
            }
        )
        if (!shown) {
            addBathingRecordAdInProgress = false
            showAddDialog()
        }
    }

    private fun showEditDialog(record: BathingRecord) {
        AddBathingRecordDialog(
            context = this,
            pets = pets,
            record = record,
            onSave = { draft ->
                val index = records.indexOfFirst { it.id == record.id }
                if (index >= 0) {
                    // Keeping the original id and date means an edit never moves the record or
                    // changes its date. If the record was deleted meanwhile, index is -1 and the
                    // edit is dropped.
                    records[index] = draft.toBathingRecord(record.id, record.date)
                    saveRecords()
                    render()
                }
            }
        ).show()
    }

    /**
     * The defaults give a new record a random UUID and today's date as yyyy-MM-dd; edits pass in
     * the existing values instead.
     */
    private fun BathingRecordDraft.toBathingRecord(
        recordId: String = UUID.randomUUID().toString(),
        recordDate: String = DATE_FORMAT.format(Date())
    ): BathingRecord {
        return BathingRecord(
            id = recordId,
            petId = pet.id,
            petName = pet.name,
            waterTemperature = waterTemperature,
            duration = duration,
            shampoo = shampoo,
            blowDryMethod = blowDryMethod,
            remark = remark,
            date = recordDate
        )
    }

    private fun showDeleteConfirmation(record: BathingRecord) {
        // Reuses the album photo delete dialog with record-specific title and message.
        DeletePetAlbumPhotoDialog(
            context = this,
            title = "确定删除此记录吗？",
            message = "删除后可能无法恢复",
            onConfirm = {
                records.removeAll { it.id == record.id }
                saveRecords()
                render()
            }
        ).show()
    }

    private fun render() {
        val isEmpty = records.isEmpty()
        binding.rvBathingRecords.isVisible = !isEmpty
        binding.layoutEmptyBathingRecords.isVisible = isEmpty
        // A fresh copy is passed each time, so the adapter never holds the list this activity
        // keeps mutating.
        recordAdapter.submitList(records.toList())
    }

    private fun loadPets(): List<PetProfile> {
        // A missing key gives an empty list. Malformed JSON is caught by runCatching, and a null
        // parse result is turned into an empty list by orEmpty.
        val json = preferences().getString(PREF_PROFILES, null) ?: return emptyList()
        return runCatching { gson.fromJson<List<PetProfile>>(json, PET_LIST_TYPE).orEmpty() }
            .getOrDefault(emptyList())
    }

    private fun loadRecords(): MutableList<BathingRecord> {
        val json = preferences().getString(PREF_BATHING_RECORDS, null) ?: return mutableListOf()
        return runCatching {
            // Same fallbacks as loadPets, but the result is mutable so records can be added,
            // replaced and removed in place.
            gson.fromJson<List<BathingRecord>>(json, RECORD_LIST_TYPE)?.toMutableList() ?: mutableListOf()
        }.getOrDefault(mutableListOf())
    }

    private fun saveRecords() {
        // The full list is re-serialized on each change; apply writes to disk asynchronously.
        preferences().edit().putString(PREF_BATHING_RECORDS, gson.toJson(records)).apply()
    }

    /**
     * The same file as the pet profiles, with records stored under a separate key.
     */
    private fun preferences(): SharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)

    /**
     * The result is truncated toward zero, e.g. 15dp at density 2.75 gives 41.25, stored as 41px.
     */
    private fun dpToPx(value: Float): Int = (value * resources.displayMetrics.density).toInt()

    private class RecordSpacingDecoration(
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Views without an adapter position, such as ones being removed, get no offset.
            if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) return
            // Only bottom spacing is added, so the last item also gets a gap below it.
            outRect.bottom = spacing
        }
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, BathingRecordsActivity::class.java)

        private const val PREFS_NAME = "pet_profiles"
        private const val PREF_PROFILES = "profiles"
        private const val PREF_BATHING_RECORDS = "bathing_records"
        private const val RECORD_VERTICAL_SPACING_DP = 15f
        /**
         * A fixed locale keeps stored dates in one format whatever the device language.
         */
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        /**
         * The TypeToken preserves the generic element type, so Gson builds PetProfile objects
         * instead of generic maps.
         */
        private val PET_LIST_TYPE: Type = object : TypeToken<List<PetProfile>>() {}.type
        private val RECORD_LIST_TYPE: Type = object : TypeToken<List<BathingRecord>>() {}.type
    }
}
