/*
 * A modal dialog writes a note about one pet, made of a title, a body and a pet picked from a
 * dropdown, and passes it to onSave as a PetNoteDraft. The init block wires the close, selector
 * and save clicks. showPetOptions builds a PopupWindow with one row per pet and keeps it in
 * optionsPopup, and each row's click stores its pet in selectedPet. saveNote checks the title, pet
 * and content in that order, stops at the first failure, and only then calls onSave and dismisses.
 */
package com.zenderio.mgyy.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenderio.mgyy.R
import com.zenderio.mgyy.databinding.DialogAddPetNoteBinding
import com.zenderio.mgyy.databinding.PopupPetNotePetsBinding
import com.zenderio.mgyy.ui.main.model.PetProfile

class AddPetNoteDialog(
    context: Context,
    private val pets: List<PetProfile>,
    private val onSave: (PetNoteDraft) -> Unit
) : Dialog(context) {

    private val binding = DialogAddPetNoteBinding.inflate(layoutInflater)
    private var selectedPet: PetProfile? = null
    /**
     * At most one pet dropdown exists at a time; its dismiss listener clears this field.
     */
    private var optionsPopup: PopupWindow? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        // Outside taps do not close the dialog; only the close icon or a successful save does.
        setCanceledOnTouchOutside(false)
        binding.ivClose.setOnClickListener { dismiss() }
        binding.layoutPetSelector.setOnClickListener { showPetOptions() }
        binding.btnSave.setOnClickListener { saveNote() }
    }

    override fun show() {
        // Size and background are applied only after super.show(), with a fixed width of
        // DIALOG_WIDTH_DP in pixels.
        super.show()
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(dpToPx(DIALOG_WIDTH_DP), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    override fun dismiss() {
        // Closes an open dropdown first so it does not outlive the dialog.
        optionsPopup?.dismiss()
        optionsPopup = null
        super.dismiss()
    }

    private fun showPetOptions() {
        // A tap while the dropdown is open only closes it, so the selector toggles.
        if (optionsPopup?.isShowing == true) {
            optionsPopup?.dismiss()
            return
        }

        // The rows are rebuilt from pets on each opening; an empty list gives an empty popup.
        val optionsBinding = PopupPetNotePetsBinding.inflate(LayoutInflater.from(context))
        pets.forEach { pet ->
            optionsBinding.layoutPetOptions.addView(createPetOption(pet))
        }

        // The popup matches the selector's laid-out width and is focusable.
        val popupWindow = PopupWindow(
            optionsBinding.root,
            binding.layoutPetSelector.width,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isOutsideTouchable = true
            elevation = dpToPx(8).toFloat()
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Every close path ends here, restoring the down arrow and freeing the slot for the
            // next opening.
            setOnDismissListener {
                binding.ivDropdownArrow.setImageResource(R.drawable.ic_pet_notes_arrow_down)
                optionsPopup = null
            }
        }

        // The popup is stored before it is shown, so a following tap sees it as open.
        optionsPopup = popupWindow
        binding.ivDropdownArrow.setImageResource(R.drawable.ic_pet_notes_arrow_up)
        popupWindow.showAsDropDown(binding.layoutPetSelector)
    }

    private fun createPetOption(pet: PetProfile): TextView {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(PET_OPTION_HEIGHT_DP)
            )
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dpToPx(15), 0, dpToPx(15), 0)
            text = pet.name
            setTextColor(ContextCompat.getColor(context, android.R.color.black))
            textSize = 16f
            setOnClickListener {
                // The row holds the PetProfile itself, so no name lookup is needed and duplicate
                // names stay distinct.
                selectedPet = pet
                binding.tvSelectedPet.text = pet.name
                binding.tvSelectedPet.setTextColor(ContextCompat.getColor(context, R.color.black))
                // Closing fires the dismiss listener, which resets the arrow.
                optionsPopup?.dismiss()
            }
        }
    }

    private fun saveNote() {
        // Input is trimmed before it is checked, so a title of only spaces counts as blank.
        val title = binding.etNoteTitle.text.toString().trim()
        val content = binding.etNoteContent.text.toString().trim()

        // Only the first failing check is reported; later fields are not checked until it passes.
        if (title.isBlank()) {
            binding.etNoteTitle.error = "请输入记录标题"
            binding.etNoteTitle.requestFocus()
            return
        }

        // The pet error goes on the label, and no focus is requested for it.
        val pet = selectedPet ?: run {
            binding.tvSelectedPet.error = "请选择宠物"
            return
        }

        if (content.isBlank()) {
            binding.etNoteContent.error = "请输入记录内容"
            binding.etNoteContent.requestFocus()
            return
        }

        onSave(PetNoteDraft(title, content, pet))
        dismiss()
    }

    private fun dpToPx(value: Int): Int {
        // Truncates toward zero: 33 dp at density 1.5 is 49.5, giving 49 px.
        return (value * context.resources.displayMetrics.density).toInt()
    }

    private companion object {
        const val DIALOG_WIDTH_DP = 316
        const val PET_OPTION_HEIGHT_DP = 33
    }
}
