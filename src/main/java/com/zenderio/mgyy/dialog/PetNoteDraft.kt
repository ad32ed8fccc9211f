/*
 * Pairs a note's title and content with the pet it belongs to.
 */
package com.zenderio.mgyy.dialog

import com.zenderio.mgyy.ui.main.model.PetProfile

data class PetNoteDraft(
    val title: String,
    val content: String,
    val pet: PetProfile
)
