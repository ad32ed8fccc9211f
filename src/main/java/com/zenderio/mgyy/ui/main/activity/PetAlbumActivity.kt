/*
 * Shows one pet's photo album as a three-column grid, stored as a JSON list in shared preferences
 * under a per-pet key. Photos are added through the system document picker and removed in batches
 * after a confirmation dialog. Both actions first try a full-screen transition ad and run in its
 * completion callback, or run at once when no ad is shown. Each change to the photo list or the
 * selection is saved where needed and then passed through render, which drives the empty state,
 * the selection bar and the adapter.
 */
package com.zenderio.mgyy.ui.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenderio.mgyy.ads.AdsKeys
import com.zenderio.mgyy.databinding.ActivityPetAlbumBinding
import com.zenderio.mgyy.dialog.DeletePetAlbumPhotoDialog
import com.zenderio.mgyy.ui.main.adapter.PetAlbumAdapter
import com.zenderio.mgyy.ui.main.base.BaseActivity
import com.zenderio.mgyy.ui.main.model.PetAlbumPhoto
import java.util.UUID

class PetAlbumActivity : BaseActivity() {
    private val gson = Gson()
    private lateinit var binding: ActivityPetAlbumBinding
    private val albumAdapter = PetAlbumAdapter { togglePhotoSelection(it) }
    /**
     * Replaced once by loadPhotos in initView, then changed in place by the picker callback and
     * deletePhotos.
     */
    private var photos = mutableListOf<PetAlbumPhoto>()
    /**
     * A non-empty set means selection mode: the action bar is visible and back clears the
     * selection instead of closing the screen.
     */
    private val selectedPhotoIds = linkedSetOf<String>()
    /**
     * Each ad flag blocks repeated taps while its ad is pending; it is reset in the ad callback,
     * or at once if no ad was shown.
     */
    private var deletePhotosAdInProgress = false
    private var uploadPhotoAdInProgress = false
    private val petId by lazy { intent.getStringExtra(EXTRA_PET_ID).orEmpty() }
    private val photoPicker = registerForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { uris ->
        if (uris.isEmpty()) return@registerForActivityResult
        // Keeps read access to the stored URI strings after restart; runCatching ignores URIs that
        // cannot be persisted, so one failure does not stop the batch.
        uris.forEach { uri -> persistReadPermission(uri) }
        // Skip URIs already in the album and duplicates within the selection.
        val existing = photos.map { it.uri }.toMutableSet()
        // existing.add returns false for strings already present: with B in the album, picking A,
        // A, B adds only one A.
        val added = uris.map { it.toString() }
            .filter { existing.add(it) }
            .map { PetAlbumPhoto(UUID.randomUUID().toString(), it) }
        photos.addAll(added)
        // Saved before render so the stored list matches what the grid shows.
        savePhotos()
        render()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPetAlbumBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        binding.rvAlbumPhotos.layoutManager = GridLayoutManager(this, PHOTO_GRID_SPAN_COUNT)
        binding.rvAlbumPhotos.addItemDecoration(
            PhotoGridSpacingDecoration(
                spanCount = PHOTO_GRID_SPAN_COUNT,
                horizontalSpacing = dpToPx(PHOTO_GRID_HORIZONTAL_SPACING_DP),
                verticalSpacing = dpToPx(PHOTO_GRID_VERTICAL_SPACING_DP)
            )
        )
        binding.rvAlbumPhotos.adapter = albumAdapter
        binding.ivBack.setOnClickListener { handleBack() }
        binding.btnUploadPhoto.setOnClickListener { launchPhotoPickerAfterInterstitial() }
        binding.btnCancelSelection.setOnClickListener { clearSelection() }
        binding.btnDeleteSelected.setOnClickListener { showDeleteConfirmation() }
        // Loaded before the first render, so the empty state is decided from stored data.
        photos = loadPhotos()
        render()
    }

    private fun persistReadPermission(uri: Uri) {
        runCatching {
            contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    private fun launchPhotoPickerAfterInterstitial() {
        if (uploadPhotoAdInProgress) return
        uploadPhotoAdInProgress = true
        // The callback runs after the ad closes, and the activity may have finished by then, so it
        // is checked before launching the picker.
        val shown = showTransitionAd(AdsKeys.FullScreen.PET_ALBUM_UPLOAD) {
            uploadPhotoAdInProgress = false
            if (!isFinishing && !isDestroyed) {
                photoPicker.launch(arrayOf("image/*"))
            }
        }
        if (!shown) {
            uploadPhotoAdInProgress = false
            photoPicker.launch(arrayOf("image/*"))
        }
    }

    private fun togglePhotoSelection(photo: PetAlbumPhoto) {
        // add returns false for an id already selected, so a second tap deselects it.
        if (!selectedPhotoIds.add(photo.id)) selectedPhotoIds.remove(photo.id)
        render()
    }

    private fun clearSelection() {
        selectedPhotoIds.clear()
        render()
    }

    private fun showDeleteConfirmation() {
        if (selectedPhotoIds.isEmpty()) return
        DeletePetAlbumPhotoDialog(
            context = this,
            onConfirm = { deleteSelectedPhotosAfterInterstitial() }
        ).show()
    }

    private fun deleteSelectedPhotosAfterInterstitial() {
        if (deletePhotosAdInProgress || selectedPhotoIds.isEmpty()) return
        // A copy is taken before the ad, so selection changes made while the ad is up do not
        // change what gets deleted.
        val deletedPhotoIds = selectedPhotoIds.toSet()
        deletePhotosAdInProgress = true
        val shown = showTransitionAd(AdsKeys.FullScreen.PET_ALBUM_DELETE) {
            deletePhotosAdInProgress = false
            if (!isFinishing && !isDestroyed) {
                deletePhotos(deletedPhotoIds)
            }
        }
        if (!shown) {
            deletePhotosAdInProgress = false
            deletePhotos(deletedPhotoIds)
        }
    }

    private fun deletePhotos(photoIds: Set<String>) {
        photos.removeAll { photoIds.contains(it.id) }
        selectedPhotoIds.removeAll(photoIds)
        savePhotos()
        render()
    }

    private fun render() {
        val isEmpty = photos.isEmpty()
        binding.layoutEmptyAlbum.visibility = if (isEmpty) View.VISIBLE else View.GONE
        binding.rvAlbumPhotos.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.layoutSelectionActions.isVisible = selectedPhotoIds.isNotEmpty()
        albumAdapter.submit(photos, selectedPhotoIds)
    }

    private fun loadPhotos(): MutableList<PetAlbumPhoto> {
        val json = preferences().getString(photoPreferenceKey(), null) ?: return mutableListOf()
        // Corrupt JSON falls back to an empty list, and orEmpty covers Gson returning null.
        return runCatching<List<PetAlbumPhoto>> {
            gson.fromJson<List<PetAlbumPhoto>>(json, PHOTO_LIST_TYPE).orEmpty()
        }.getOrDefault(emptyList()).toMutableList()
    }

    private fun savePhotos() {
        // apply writes asynchronously, so a failed write is not reported.
        preferences().edit()
            .putString(photoPreferenceKey(), gson.toJson(photos))
            .apply()
    }

    private fun preferences() = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)

    /**
     * Each pet gets its own key; a missing or blank id shares DEFAULT_PET_ID.
     */
    private fun photoPreferenceKey() = "photos_${petId.ifBlank { DEFAULT_PET_ID }}"

    private fun handleBack() {
        // Back first leaves selection mode; only a second press closes the screen.
        if (selectedPhotoIds.isNotEmpty()) {
            clearSelection()
        } else {
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = handleBack()

    private fun dpToPx(value: Float): Int {
        // Truncates: 11dp at density 2.75 gives 30.25, stored as 30 px.
        return (value * resources.displayMetrics.density).toInt()
    }

    private class PhotoGridSpacingDecoration(
        private val spanCount: Int,
        private val horizontalSpacing: Int,
        private val verticalSpacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Views without an adapter position keep zero offsets.
            if (position == RecyclerView.NO_POSITION) return
            val column = position % spanCount
            // With 3 columns and 30 px spacing, left/right are 0/20, 10/10 and 20/0, so every item
            // loses 20 px and each gap is 30 px.
            outRect.left = horizontalSpacing * column / spanCount
            outRect.right = horizontalSpacing * (spanCount - 1 - column) / spanCount
            // Only rows after the first get top spacing, so the grid starts flush.
            if (position >= spanCount) {
                outRect.top = verticalSpacing
            }
        }
    }

    companion object {
        private const val EXTRA_PET_ID = "extra_pet_id"
        private const val PREFS_NAME = "pet_profiles"
        private const val DEFAULT_PET_ID = "default_pet"
        private const val PHOTO_GRID_SPAN_COUNT = 3
        private const val PHOTO_GRID_HORIZONTAL_SPACING_DP = 11f
        private const val PHOTO_GRID_VERTICAL_SPACING_DP = 10f
        /**
         * A TypeToken keeps the List element type, which Gson needs to build PetAlbumPhoto
         * objects.
         */
        private val PHOTO_LIST_TYPE = object : TypeToken<List<PetAlbumPhoto>>() {}.type

        /**
         * Sets the pet id extra read by petId; that id picks the storage key.
         */
        fun newIntent(context: Context, petId: String): Intent {
            return Intent(context, PetAlbumActivity::class.java)
                .putExtra(EXTRA_PET_ID, petId)
        }
    }
}
