/*
 * A modal dialog collects one pet's bathing record and passes a BathingRecordDraft to onSave; with
 * no record it starts blank, otherwise it is prefilled from that record. Construction wires the
 * click listeners first and then copies any existing record into the views. Both dropdowns, for
 * the pet and for the blow-dry method, go through showOptions and share the single optionsPopup
 * slot, which toggles the popup and flips the matching arrow. The chosen values live in
 * selectedPet and selectedBlowDryMethod rather than in the views, and saveRecord reads them
 * together with the text fields, filling blank fields with defaults.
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
import com.zenderio.mgyy.databinding.DialogAddBathingRecordBinding
import com.zenderio.mgyy.databinding.PopupPetNotePetsBinding
import com.zenderio.mgyy.ui.main.model.BathingRecord
import com.zenderio.mgyy.ui.main.model.PetProfile

class AddBathingRecordDialog(
    context: Context,
    private val pets: List<PetProfile>,
    private val record: BathingRecord? = null,
    private val onSave: (BathingRecordDraft) -> Unit
) : Dialog(context) {

    private val binding = DialogAddBathingRecordBinding.inflate(layoutInflater)
    /**
     * Stays null until the user picks a pet or bindRecord finds the record's pet by id; saveRecord
     * will not save while it is null.
     */
    private var selectedPet: PetProfile? = null
    /**
     * Starts equal to the first blow-dry option, so a record saved without opening that selector
     * still carries a method.
     */
    private var selectedBlowDryMethod: String = DEFAULT_BLOW_DRY_METHOD
    /**
     * At most one dropdown exists at a time, whichever selector opened it; its dismiss listener
     * resets this to null.
     */
    private var optionsPopup: PopupWindow? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        // Outside taps do not close the dialog; only the close icon or a successful save does.
        setCanceledOnTouchOutside(false)
        bindViews()
        bindRecord()
    }

    override fun show() {
        // Size and background are set only after super.show(); the width is fixed in dp, e.g. 316
        // dp on a density-2.0 screen gives 632 px.
        super.show()
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(dpToPx(DIALOG_WIDTH_DP), ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
    }

    override fun dismiss() {
        // Closes any open dropdown before the dialog goes away, so it does not outlive the dialog.
        optionsPopup?.dismiss()
        optionsPopup = null
        super.dismiss()
    }

    private fun bindViews() {
        binding.ivClose.setOnClickListener { dismiss() }
        binding.layoutPetSelector.setOnClickListener {
            // The choice comes back as a name and is matched to a profile by name; if two pets
            // share a name, the first in the list wins.
            showOptions(SelectorAnchor.PET, pets.map { it.name }) { petName ->
                selectedPet = pets.firstOrNull { it.name == petName }
                binding.tvSelectedPet.text = petName
                // The label turns black once a value has been chosen.
                binding.tvSelectedPet.setTextColor(ContextCompat.getColor(context, R.color.black))
            }
        }
        binding.layoutBlowDrySelector.setOnClickListener {
            showOptions(SelectorAnchor.BLOW_DRY, BLOW_DRY_OPTIONS.toList()) { method ->
                selectedBlowDryMethod = method
                binding.tvSelectedBlowDry.text = method
                binding.tvSelectedBlowDry.setTextColor(ContextCompat.getColor(context, R.color.black))
            }
        }
        binding.btnSave.setOnClickListener { saveRecord() }
    }

    private fun bindRecord() {
        // A null record means new-record mode, so the title and fields keep their layout defaults.
        record ?: return

        binding.tvDialogTitle.text = "编辑洗澡记录"
        // If the record's petId matches no profile, selectedPet stays null and the label shows the
        // stored petName, but saving will still demand a fresh pick.
        selectedPet = pets.firstOrNull { it.id == record.petId }
        binding.tvSelectedPet.text = selectedPet?.name ?: record.petName
        binding.tvSelectedPet.setTextColor(ContextCompat.getColor(context, R.color.black))
        binding.etWaterTemperature.setText(record.waterTemperature)
        binding.etBathingDuration.setText(record.duration)
        binding.etShampoo.setText(record.shampoo)
        // The stored method is kept as is, even if it is not one of BLOW_DRY_OPTIONS.
        selectedBlowDryMethod = record.blowDryMethod
        binding.tvSelectedBlowDry.text = selectedBlowDryMethod
        binding.tvSelectedBlowDry.setTextColor(ContextCompat.getColor(context, R.color.black))
        binding.etRemark.setText(record.remark)
    }

    private fun showOptions(
        anchor: SelectorAnchor,
        options: List<String>,
        onOptionSelected: (String) -> Unit
    ) {
        // While a popup is open, this tap only closes it and opens nothing, so the selectors
        // toggle rather than stack popups.
        if (optionsPopup?.isShowing == true) {
            optionsPopup?.dismiss()
            return
        }

        // The popup content is rebuilt on every opening from the current options list.
        val optionsBinding = PopupPetNotePetsBinding.inflate(LayoutInflater.from(context))
        options.forEach { option ->
            optionsBinding.layoutPetOptions.addView(
                createOption(option) {
                    // The callback runs before the popup closes, and closing fires the dismiss
                    // listener that restores the arrow.
                    onOptionSelected(option)
                    optionsPopup?.dismiss()
                }
            )
        }

        val anchorView = when (anchor) {
            SelectorAnchor.PET -> binding.layoutPetSelector
            SelectorAnchor.BLOW_DRY -> binding.layoutBlowDrySelector
        }
        // The popup is as wide as the anchor's current laid-out width, so it lines up with the
        // selector; the last argument makes it focusable.
        val popupWindow = PopupWindow(
            optionsBinding.root,
            anchorView.width,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isOutsideTouchable = true
            elevation = dpToPx(8).toFloat()
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Every way of closing the popup (option tap, outside touch, toggle, dialog dismiss)
            // passes here, so the arrow is reset and the slot freed.
            setOnDismissListener {
                setArrowState(anchor, expanded = false)
                optionsPopup = null
            }
        }

        // The popup is stored before it is shown, so the next tap on a selector finds it open.
        optionsPopup = popupWindow
        setArrowState(anchor, expanded = true)
        popupWindow.showAsDropDown(anchorView)
    }

    private fun createOption(text: String, onClick: () -> Unit): TextView {
        return TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(OPTION_HEIGHT_DP)
            )
            gravity = Gravity.CENTER_VERTICAL
            // Each row has a fixed height and 15 dp side padding; 35 dp at density 3.0 gives 105
            // px.
            setPadding(dpToPx(15), 0, dpToPx(15), 0)
            this.text = text
            setTextColor(ContextCompat.getColor(context, android.R.color.black))
            textSize = 16f
            setOnClickListener { onClick() }
        }
    }

    /**
     * Shows the up arrow while expanded and the down arrow otherwise, on the arrow of the given
     * selector.
     */
    private fun setArrowState(anchor: SelectorAnchor, expanded: Boolean) {
        val drawable = if (expanded) {
            R.drawable.ic_pet_notes_arrow_up
        } else {
            R.drawable.ic_pet_notes_arrow_down
        }
        when (anchor) {
            SelectorAnchor.PET -> binding.ivPetDropdownArrow.setImageResource(drawable)
            SelectorAnchor.BLOW_DRY -> binding.ivBlowDryDropdownArrow.setImageResource(drawable)
        }
    }

    private fun saveRecord() {
        // The pet is the only required input; without it an error is set on the label and the
        // dialog stays open.
        val selectedPetProfile = selectedPet ?: run {
            binding.tvSelectedPet.error = "请选择宠物"
            return
        }

        // Text is trimmed, and a blank or spaces-only field falls back to a fixed default; an
        // empty temperature field saves "38".
        val waterTemperature = binding.etWaterTemperature.text.toString().trim().ifBlank { "38" }
        val bathingDuration = binding.etBathingDuration.text.toString().trim().ifBlank { "15" }
        val shampoo = binding.etShampoo.text.toString().trim().ifBlank { "未填写" }
        val remark = binding.etRemark.text.toString().trim().ifBlank { "无备注" }

        // The draft carries the whole PetProfile, not only its id, and the dialog closes only
        // after onSave returns.
        onSave(
            BathingRecordDraft(
                pet = selectedPetProfile,
                waterTemperature = waterTemperature,
                duration = bathingDuration,
                shampoo = shampoo,
                blowDryMethod = selectedBlowDryMethod,
                remark = remark
            )
        )
        dismiss()
    }

    private fun dpToPx(value: Int): Int {
        // The result is truncated toward zero: 316 dp at density 2.75 gives 869 px.
        return (value * context.resources.displayMetrics.density).toInt()
    }

    private enum class SelectorAnchor {
        PET,
        BLOW_DRY
    }

    private companion object {
        const val DIALOG_WIDTH_DP = 316
        const val OPTION_HEIGHT_DP = 35
        /**
         * Equals the first entry of BLOW_DRY_OPTIONS, so the initial value is one of the offered
         * choices.
         */
        const val DEFAULT_BLOW_DRY_METHOD = "低热风"
        val BLOW_DRY_OPTIONS = arrayOf("低热风", "中热风", "高热风")
    }
}
