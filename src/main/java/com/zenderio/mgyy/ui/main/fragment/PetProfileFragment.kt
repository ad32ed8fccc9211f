/*
 * Keeps a list of pet profiles as a JSON array in private shared preferences, shows it in a
 * RecyclerView, and runs each user action only after the host's ad step. onViewCreated loads the
 * list, writes it straight back, then renders it. Each later change follows the same order: mutate
 * the in-memory list, then save, then render. New profiles come from AddPetProfileDialog, and its
 * avatar request goes through the document picker. Row taps open an AlertDialog editor that
 * replaces the entry with the same id. The first profile in the list is the current pet used by
 * the album entry.
 */
package com.zenderio.mgyy.ui.main.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenderio.mgyy.R
import com.zenderio.mgyy.databinding.FragmentPetProfileBinding
import com.zenderio.mgyy.dialog.AddPetProfileDialog
import com.zenderio.mgyy.dialog.PetProfileDraft
import com.zenderio.mgyy.ui.main.activity.BathingRecordsActivity
import com.zenderio.mgyy.ui.main.activity.MainActivity
import com.zenderio.mgyy.ui.main.activity.PetAlbumActivity
import com.zenderio.mgyy.ui.main.activity.PetNotesActivity
import com.zenderio.mgyy.ui.main.adapter.PetProfileAdapter
import com.zenderio.mgyy.ui.main.base.BaseFragment
import com.zenderio.mgyy.ui.main.model.PetProfile
import java.util.UUID

class PetProfileFragment : BaseFragment() {

    private var _binding: FragmentPetProfileBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since _binding is only set
     * between them.
     */
    private val binding get() = _binding!!
    /**
     * The open add dialog, kept so a picked image can be routed into it; cleared when that same
     * dialog is dismissed.
     */
    private var addPetProfileDialog: AddPetProfileDialog? = null
    /**
     * Blocks a second action while an ad is pending. It is reset by the ad callback, by a
     * not-shown result and in onDestroyView.
     */
    private var petProfileActionAdInProgress = false
    /**
     * Row taps pass through the ad step before the editor opens.
     */
    private val profileAdapter = PetProfileAdapter { profile ->
        showProfileAfterInterstitial(profile)
    }
    private val gson = Gson()
    /**
     * Order matters: index 0 is the current pet, and new profiles are inserted there.
     */
    private var profiles: MutableList<PetProfile> = mutableListOf()
    private val photoPicker = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            // Taking a persistable grant keeps the URI readable later. If the provider refuses,
            // runCatching drops the exception and the avatar is still set for this session.
            runCatching {
                requireContext().contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            // If the dialog was dismissed while picking, the chosen URI is discarded.
            addPetProfileDialog?.setAvatar(uri)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPetProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rvPetProfiles.layoutManager = LinearLayoutManager(requireContext())
        binding.rvPetProfiles.isNestedScrollingEnabled = false
        binding.rvPetProfiles.adapter = profileAdapter
        // The button and the card start the same add flow under the same ad key.
        binding.btnAddPet.setOnClickListener {
            runAfterPetProfileAd(KEY_PET_PROFILE_ADD) {
                showAddProfileDialog()
            }
        }
        binding.cardAddPetProfile.setOnClickListener {
            runAfterPetProfileAd(KEY_PET_PROFILE_ADD) {
                showAddProfileDialog()
            }
        }
        binding.itemPetAlbum.setOnClickListener {
            // The profile check runs before any ad is requested; without a profile the user only
            // gets a toast.
            if (!hasPetProfile()) return@setOnClickListener
            runAfterPetProfileAd(KEY_PET_ALBUM_ENTRY) {
                showPetAlbum()
            }
        }
        binding.itemPetNotes.setOnClickListener {
            if (!hasPetProfile()) return@setOnClickListener
            runAfterPetProfileAd(KEY_PET_NOTES_ENTRY) {
                showPetNotes()
            }
        }
        binding.itemPetBath.setOnClickListener {
            if (!hasPetProfile()) return@setOnClickListener
            runAfterPetProfileAd(KEY_BATHING_RECORDS_ENTRY) {
                showBathRecord()
            }
        }

        // The save right after loading rewrites storage with the filtered list. If the stored JSON
        // fails to parse, this overwrites it with an empty array.
        profiles = loadProfiles()
        saveProfiles()
        renderProfiles()
    }

    private fun showAddProfileDialog() {
        addPetProfileDialog?.dismiss()
        val dialog = AddPetProfileDialog(
            requireContext(),
            {
                photoPicker.launch(arrayOf("image/*"))
            },
            { draft ->
                addProfileAfterInterstitial(draft)
            }
        )
        dialog.setOnDismissListener {
            if (addPetProfileDialog === dialog) {
                addPetProfileDialog = null
            }
        }
        dialog.show()
        addPetProfileDialog = dialog
    }

    private fun addProfile(draft: PetProfileDraft) {
        // Unlike the editor, a blank name is kept here. Age and weight get unit suffixes: a weight
        // of "3.5" is stored as "3.5kg", and a blank weight becomes "0.0kg".
        val profile = PetProfile(
            id = UUID.randomUUID().toString(),
            name = draft.name,
            category = draft.category,
            age = withUnit(draft.age, "岁", "0岁"),
            weight = withUnit(draft.weight, "kg", "0.0kg"),
            breed = draft.breed.ifBlank { "待补充" },
            avatarRes = avatarForNewProfile(),
            avatarUri = draft.avatarUri
        )
        profiles.add(0, profile)
        saveProfiles()
        renderProfiles()
    }

    private fun addProfileAfterInterstitial(draft: PetProfileDraft) {
        // The dialog is closed before the ad; the draft is captured in the lambda, so it survives
        // the dismissal.
        addPetProfileDialog?.dismiss()
        runAfterPetProfileAd(KEY_PET_PROFILE_SAVE) {
            addProfile(draft)
        }
    }

    private fun showProfileAfterInterstitial(profile: PetProfile) {
        runAfterPetProfileAd(KEY_PET_PROFILE_EDIT) {
            showEditProfileDialog(profile)
        }
    }

    /**
     * Runs the action at most once per accepted tap. The tap is ignored completely if the fragment
     * is detached or another ad is pending.
     */
    private fun runAfterPetProfileAd(adKey: String, action: () -> Unit) {
        if (!isAdded || petProfileActionAdInProgress) return
        // When hosted by any other activity, the action runs immediately with no ad.
        val mainActivity = activity as? MainActivity ?: run {
            action()
            return
        }
        petProfileActionAdInProgress = true
        // The callback may arrive after the view is gone, so the action is skipped unless the
        // fragment is still added and has a view.
        val shown = mainActivity.showPetProfileActionAd(adKey) {
            petProfileActionAdInProgress = false
            if (isAdded && view != null) {
                action()
            }
        }
        // A false return means no ad is shown here, so the flag is reset and the action runs
        // synchronously.
        if (!shown) {
            petProfileActionAdInProgress = false
            action()
        }
    }

    private fun showEditProfileDialog(profile: PetProfile) {
        showProfileEditor(existingProfile = profile)
    }

    /**
     * Passing null builds an add form with default values. Passing a profile prefills every field
     * from it and keeps its id, avatar resource and avatar URI.
     */
    private fun showProfileEditor(
        existingProfile: PetProfile? = null
    ) {
        val context = requireContext()
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(24), 0, dpToPx(24), 0)
        }
        val nameInput = createInput(context, "宠物名称", existingProfile?.name.orEmpty())
        val categoryInput = createInput(context, "类别，例如：猫咪", existingProfile?.category ?: "猫咪")
        val ageInput = createInput(context, "年龄，例如：1岁", existingProfile?.age ?: "0岁")
        val weightInput = createInput(context, "体重，例如：3.0kg", existingProfile?.weight ?: "0.0kg")
        val breedInput = createInput(context, "品种，例如：狸花", existingProfile?.breed ?: "待补充")

        container.addView(nameInput)
        container.addView(categoryInput)
        container.addView(ageInput)
        container.addView(weightInput)
        container.addView(breedInput)

        AlertDialog.Builder(context)
            .setTitle(if (existingProfile == null) "添加宠物档案" else "编辑宠物档案")
            .setView(container)
            .setNegativeButton("取消", null)
            .setPositiveButton("保存") { _, _ ->
                val profile = PetProfile(
                    id = existingProfile?.id ?: UUID.randomUUID().toString(),
                    name = nameInput.text.toString().trim().ifBlank { "新朋友" },
                    category = categoryInput.text.toString().trim().ifBlank { "猫咪" },
                    age = ageInput.text.toString().trim().ifBlank { "0岁" },
                    weight = weightInput.text.toString().trim().ifBlank { "0.0kg" },
                    breed = breedInput.text.toString().trim().ifBlank { "待补充" },
                    avatarRes = existingProfile?.avatarRes ?: avatarForNewProfile(),
                    avatarUri = existingProfile?.avatarUri
                )
                if (existingProfile != null) {
                    // Matching is by id. If the profile is no longer in the list (index -1), the
                    // edit is dropped silently.
                    val index = profiles.indexOfFirst { it.id == existingProfile.id }
                    if (index >= 0) {
                        profiles[index] = profile
                    }
                } else {
                    profiles.add(0, profile)
                }
                saveProfiles()
                renderProfiles()
            }
            .show()
    }

    /**
     * Creates a single-line, full-width plain-text field that shows the hint and starts with the
     * given value.
     */
    private fun createInput(context: Context, hint: String, value: String): EditText =
        EditText(context).apply {
            this.hint = hint
            setText(value)
            inputType = InputType.TYPE_CLASS_TEXT
            isSingleLine = true
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

    private fun showPetAlbum() {
        // Only the album is scoped to a profile id; notes and bathing records open without one.
        val profile = currentPet() ?: return
        startActivity(PetAlbumActivity.newIntent(requireContext(), profile.id))
    }

    private fun showPetNotes() {
        startActivity(PetNotesActivity.newIntent(requireContext()))
    }

    private fun showBathRecord() {
        startActivity(BathingRecordsActivity.newIntent(requireContext()))
    }

    private fun currentPet(): PetProfile? = profiles.firstOrNull()

    /**
     * Has a side effect: it shows the toast when it returns false.
     */
    private fun hasPetProfile(): Boolean {
        if (currentPet() != null) return true
        Toast.makeText(requireContext(), "请先添加宠物档案", Toast.LENGTH_SHORT).show()
        return false
    }

    private fun renderProfiles() {
        binding.rvPetProfiles.visibility = if (profiles.isNotEmpty()) View.VISIBLE else View.GONE
        // A fresh copy is passed so the adapter holds a snapshot that later in-place edits of
        // profiles do not change.
        profileAdapter.submitList(profiles.toList())
    }

    private fun loadProfiles(): MutableList<PetProfile> {
        // A missing key yields an empty list.
        val json = profilePreferences().getString(PREF_PROFILES, null)
            ?: return mutableListOf()
        return runCatching {
            // Malformed JSON, or a null parse result, also yields an empty list.
            val stored = gson.fromJson<List<PetProfile>>(json, PROFILE_LIST_TYPE).orEmpty()
            stored.filterNot { it.id == LEGACY_DEFAULT_PROFILE_ID }.toMutableList()
        }.getOrDefault(mutableListOf())
    }

    private fun saveProfiles() {
        profilePreferences().edit()
            .putString(PREF_PROFILES, gson.toJson(profiles))
            .apply()
    }

    private fun profilePreferences() =
        requireContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Alternates by the current count: 0 profiles gives the happy image, 1 gives the friendly
     * image, 2 gives happy again.
     */
    private fun avatarForNewProfile(): Int =
        if (profiles.size % 2 == 0) R.drawable.img_cat_happy else R.drawable.img_cat_friendly

    private fun withUnit(value: String, unit: String, defaultValue: String): String {
        if (value.isBlank()) return defaultValue
        // For example, "4" with unit "kg" becomes "4kg", while "4kg" is returned unchanged.
        return if (value.endsWith(unit)) value else value + unit
    }

    private fun dpToPx(value: Int): Int =
        (value * resources.displayMetrics.density).toInt()

    override fun onDestroyView() {
        // The RecyclerView adapter is detached before _binding is cleared, because binding throws
        // once _binding is null.
        petProfileActionAdInProgress = false
        addPetProfileDialog?.dismiss()
        addPetProfileDialog = null
        binding.rvPetProfiles.adapter = null
        _binding = null
        super.onDestroyView()
    }

    companion object {
        private const val PREFS_NAME = "pet_profiles"
        private const val PREF_PROFILES = "profiles"
        /**
         * Profiles with this id are removed on every load, and the following save deletes them
         * from storage.
         */
        private const val LEGACY_DEFAULT_PROFILE_ID = "liuli"
        /**
         * These keys are passed to MainActivity.showPetProfileActionAd so each action can be told
         * apart.
         */
        private const val KEY_PET_PROFILE_ADD = "ad_half_pet_profile_add"
        private const val KEY_PET_PROFILE_SAVE = "ad_half_pet_profile_save"
        private const val KEY_PET_PROFILE_EDIT = "ad_half_pet_profile_edit"
        private const val KEY_PET_ALBUM_ENTRY = "ad_half_pet_album_entry"
        private const val KEY_PET_NOTES_ENTRY = "ad_half_pet_notes_entry"
        private const val KEY_BATHING_RECORDS_ENTRY = "ad_half_bathing_records_entry"
        /**
         * The TypeToken keeps the generic List<PetProfile> type, so Gson builds PetProfile objects
         * and not plain maps.
         */
        private val PROFILE_LIST_TYPE = object : TypeToken<List<PetProfile>>() {}.type
    }
}
