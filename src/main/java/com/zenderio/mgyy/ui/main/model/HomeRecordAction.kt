/*
 * Carries the text for one record action: its title, recording title and finished message.
 */
package com.zenderio.mgyy.ui.main.model

data class HomeRecordAction(
    val id: String,
    val title: String,
    val recordingTitle: String,
    val finishedMessage: String,
)
