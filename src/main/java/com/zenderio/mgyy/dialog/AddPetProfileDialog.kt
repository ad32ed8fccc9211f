/*
 * Collects a new pet profile in a fixed-width, centered dialog and returns it to the caller as a
 * PetProfileDraft. Photo picking is left to the host: tapping the avatar area or the button calls
 * onPickPhoto, and the host must then call setAvatar with the chosen Uri so it is stored and
 * previewed. The category choice lives in selectedCategory and is changed only through
 * selectCategory. Saving checks the name, builds the draft from the trimmed fields plus the
 * category and avatar, calls onSave, and then dismisses.
 */
package com.zenderio.mgyy.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.zenderio.mgyy.R
import com.zenderio.mgyy.databinding.DialogAddPetProfileBinding

class AddPetProfileDialog(
    context: Context,
    private val onPickPhoto: () -> Unit,
    private val onSave: (PetProfileDraft) -> Unit
) : Dialog(context) {
    private val binding: DialogAddPetProfileBinding =
        DialogAddPetProfileBinding.inflate(layoutInflater)
    /**
     * Stays null until setAvatar runs, and a null value becomes a null avatarUri in the draft.
     */
    private var selectedAvatarUri: Uri? = null
    private var selectedCategory: String = CAT_CATEGORY

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        // Touches outside the dialog do not close it, so the close icon and a successful save are
        // the ways the views here dismiss it.
        setCanceledOnTouchOutside(false)
        bindViews()
    }

    /**
     * Meant to be called by the host once the picker started through onPickPhoto returns a Uri. It
     * hides the placeholder icon, shows the preview and relabels the button, and a later call
     * replaces the earlier Uri.
     */
    fun setAvatar(uri: Uri) {
        selectedAvatarUri = uri
        binding.ivAvatarPreview.setImageURI(uri)
        binding.ivAvatarPreview.visibility = android.view.View.VISIBLE
        binding.ivAddPhoto.visibility = android.view.View.GONE
        binding.btnAddPhoto.text = "更换照片"
    }

    /**
     * The window is styled after super.show() so the settings land on the window that is now
     * showing; at a density of 2.0 the 316dp width becomes 632px.
     */
    override fun show() {
        super.show()
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(BACKGROUND_DIM_AMOUNT)
            setLayout(dpToPx(DIALOG_WIDTH_DP), WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    private fun bindViews() {
        binding.ivClose.setOnClickListener { dismiss() }
        binding.layoutDogType.setOnClickListener { selectCategory(DOG_CATEGORY) }
        binding.layoutCatType.setOnClickListener { selectCategory(CAT_CATEGORY) }
        binding.layoutAvatar.setOnClickListener { onPickPhoto() }
        binding.btnAddPhoto.setOnClickListener { onPickPhoto() }
        binding.btnSave.setOnClickListener { saveProfile() }
        // Sets the radio icons to match the initial cat value of selectedCategory.
        selectCategory(CAT_CATEGORY)
    }

    /**
     * Both icons are set on every call, so one shows as selected for either constant, while any
     * other string would leave both unselected.
     */
    private fun selectCategory(category: String) {
        selectedCategory = category
        binding.ivDogRadio.setImageResource(
            if (category == DOG_CATEGORY) {
                R.drawable.ic_add_pet_profile_radio_selected
            } else {
                R.drawable.ic_add_pet_profile_radio_unselected
            }
        )
        binding.ivCatRadio.setImageResource(
            if (category == CAT_CATEGORY) {
                R.drawable.ic_add_pet_profile_radio_selected
            } else {
                R.drawable.ic_add_pet_profile_radio_unselected
            }
        )
    }

    private fun saveProfile() {
        val name = binding.etPetName.text.toString().trim()
        // The check runs after trimming, so a name of only spaces is rejected, and the dialog
        // stays open with an error on the field. Age, weight and breed may be empty strings.
        if (name.isBlank()) {
            binding.etPetName.error = "请输入宠物名字"
            binding.etPetName.requestFocus()
            return
        }
        onSave(
            PetProfileDraft(
                name = name,
                category = selectedCategory,
                age = binding.etPetAge.text.toString().trim(),
                weight = binding.etPetWeight.text.toString().trim(),
                breed = binding.etPetBreed.text.toString().trim(),
                avatarUri = selectedAvatarUri?.toString()
            )
        )
        // Runs after onSave, so the callback executes while the dialog is still showing.
        dismiss()
    }

    /**
     * The product is truncated by toInt, so 316dp at a density of 2.75 gives 869px.
     */
    private fun dpToPx(value: Int): Int {
        return (value * context.resources.displayMetrics.density).toInt()
    }

    private companion object {
        const val DIALOG_WIDTH_DP = 316
        const val BACKGROUND_DIM_AMOUNT = 0.72f
        const val DOG_CATEGORY = "狗狗"
        const val CAT_CATEGORY = "猫咪"
    }
}
