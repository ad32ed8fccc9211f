/*
 * Selects the animal whose thresholds and sound list are used.
 */
package com.zenderio.mgyy.utils

enum class PetVoiceType {
    CAT,
    DOG
}
