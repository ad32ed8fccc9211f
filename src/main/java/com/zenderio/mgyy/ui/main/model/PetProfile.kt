/*
 * Immutable pet profile record; avatarRes is always required, while avatarUri is optional and
 * defaults to null.
 */
package com.zenderio.mgyy.ui.main.model

data class PetProfile(
    val id: String,
    val name: String,
    val category: String,
    val age: String,
    val weight: String,
    val breed: String,
    val avatarRes: Int,
    val avatarUri: String? = null
)
