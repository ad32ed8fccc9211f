/*
 * Bundles a screen title with its record actions and feature cards.
 */
package com.zenderio.mgyy.ui.main.model

data class HomeScreenModel(
    val title: String,
    val recordActions: List<HomeRecordAction>,
    val features: List<HomeFeatureCard>,
)
