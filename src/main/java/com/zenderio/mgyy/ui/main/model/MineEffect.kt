/*
 * ShowToast carries its text; the three page-opening effects carry nothing and are singletons.
 */
package com.zenderio.mgyy.ui.main.model

/**
 * One-off actions of the Mine page, emitted by MineViewModel.
 */
sealed interface MineEffect {
    data class ShowToast(val message: String) : MineEffect

    object OpenPrivacyPolicy : MineEffect

    object OpenUserAgreement : MineEffect

    object OpenFeedback : MineEffect
}
