/*
 * Lists three sections with titles; fromName matches an exact enum name and returns CAT_LANGUAGE
 * for null or unmatched input.
 */
package com.zenderio.mgyy.ui.main.model

enum class HomeSection(val sectionTitle: String) {
    CAT_LANGUAGE("喵语翻译"),
    DOG_LANGUAGE("汪语翻译"),
    PET_ARCHIVE("萌宠档案");

    companion object {
        fun fromName(value: String?): HomeSection {
            return entries.firstOrNull { it.name == value } ?: CAT_LANGUAGE
        }
    }
}
