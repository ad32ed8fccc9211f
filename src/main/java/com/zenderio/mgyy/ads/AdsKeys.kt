/*
 * Defines the placement keys as string constants, grouped by ad format into nested objects.
 * Because each key is a compile-time constant, it can be used in when branches and annotations,
 * and every value within a group shares one prefix.
 */
package com.zenderio.mgyy.ads

object AdsKeys {
    /**
     * The two splash keys differ only in their single or double suffix.
     */
    object Splash {
        const val SINGLE = "ad_splash_single"
        const val DOUBLE = "ad_splash_double"
    }

    /**
     * There is one reward key for each pairing of cat or dog with voice or human record, and all
     * of them share the ad_video_ prefix.
     */
    object Reward {
        const val CAT_VOICE_RECORD_UNLOCK = "ad_video_cat_voice_record_unlock"
        const val CAT_HUMAN_RECORD_UNLOCK = "ad_video_cat_human_record_unlock"
        const val DOG_VOICE_RECORD_UNLOCK = "ad_video_dog_voice_record_unlock"
        const val DOG_HUMAN_RECORD_UNLOCK = "ad_video_dog_human_record_unlock"
    }

    /**
     * These values start with ad_half_ rather than a full-screen prefix, so any matching by string
     * prefix must use ad_half_ for this group.
     */
    object FullScreen {
        const val PET_NOTES_ADD = "ad_half_pet_notes_add"
        const val CAT_AUDIO_PLAY = "ad_half_cat_audio_play"
        const val DOG_AUDIO_PLAY = "ad_half_dog_audio_play"
        const val BATHING_RECORDS_ADD = "ad_half_bathing_records_add"
        const val HOME_TAB_SWITCH = "ad_half_home_tab_switch"
        const val HOME_ENTRY = "ad_half_home_entry"
        const val PET_PROFILE_ADD = "ad_half_pet_profile_add"
        const val PET_PROFILE_SAVE = "ad_half_pet_profile_save"
        const val PET_PROFILE_EDIT = "ad_half_pet_profile_edit"
        const val PET_ALBUM_UPLOAD = "ad_half_pet_album_upload"
        const val PET_ALBUM_DELETE = "ad_half_pet_album_delete"
        const val PET_ALBUM_ENTRY = "ad_half_pet_album_entry"
        const val BATHING_RECORDS_ENTRY = "ad_half_bathing_records_entry"
        const val PET_NOTES_ENTRY = "ad_half_pet_notes_entry"
    }
}
