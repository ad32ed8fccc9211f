/*
 * Identifies one album photo by id, with its location kept as a URI string.
 */
package com.zenderio.mgyy.ui.main.model

data class PetAlbumPhoto(
    val id: String,
    val uri: String,
)
