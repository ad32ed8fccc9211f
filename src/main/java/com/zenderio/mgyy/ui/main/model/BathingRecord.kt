/*
 * Holds one pet bathing entry; every field, even temperature, duration and date, is plain text.
 */
package com.zenderio.mgyy.ui.main.model

data class BathingRecord(
    val id: String,
    val petId: String,
    val petName: String,
    val waterTemperature: String,
    val duration: String,
    val shampoo: String,
    val blowDryMethod: String,
    val remark: String,
    val date: String
)
