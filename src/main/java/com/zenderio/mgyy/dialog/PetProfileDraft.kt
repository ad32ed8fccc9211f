/*
 * Form values from the add-profile dialog, with avatarUri null when no photo was chosen.
 */
package com.zenderio.mgyy.dialog

data class PetProfileDraft(
    val name: String,
    val category: String,
    val age: String,
    val weight: String,
    val breed: String,
    val avatarUri: String?
)
