/*
 * Holds the ad and tracking settings as one immutable value: required string identifiers and a
 * debug flag, plus optional switches defaulting to ads on, mediation on, a feedback interval of 5
 * and no feedback activity.
 */
package com.zenderio.mgyy.ads

import android.app.Activity

data class AdsConfig(
    val appId: String,
    val splashCodeId: String,
    val apiAppId: String,
    val rewardCodeId: String,
    val fullScreenCodeId: String,
    val bannerCodeId: String,
    val umengAppKey: String,
    val track: String,
    val appMark: String,
    val channel: String,
    val debug: Boolean,
    val adsEnabled: Boolean = true,
    val useMediation: Boolean = true,
    val feedbackTriggerInterval: Int = 5,
    val feedbackActivityClass: Class<out Activity>? = null,
)
