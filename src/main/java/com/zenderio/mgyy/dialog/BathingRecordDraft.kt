/*
 * Holds one pet's bathing details as plain strings, together with the pet.
 */
package com.zenderio.mgyy.dialog

import com.zenderio.mgyy.ui.main.model.PetProfile

data class BathingRecordDraft(
    val pet: PetProfile,
    val waterTemperature: String,
    val duration: String,
    val shampoo: String,
    val blowDryMethod: String,
    val remark: String
)
