/*
 * Immutable note record linked to a pet through petId, with the pet's name kept alongside.
 */
package com.zenderio.mgyy.ui.main.model

data class PetNote(
    val id: String,
    val title: String,
    val content: String,
    val petId: String,
    val petName: String,
    val date: String
)
