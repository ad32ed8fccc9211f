/*
 * Groups three strings: app name, version name and a contact value.
 */
package com.zenderio.mgyy.ui.main.model

data class MineUiModel(
    val appName: String,
    val versionName: String,
    val contactValue: String,
)
