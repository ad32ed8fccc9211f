/*
 * Pairs a titled card with a drawable image and a raw audio resource id.
 */
package com.zenderio.mgyy.ui.main.model

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

data class HomeFeatureCard(
    val id: String,
    val title: String,
    @DrawableRes val imageRes: Int,
    @RawRes val audioRes: Int,
)
