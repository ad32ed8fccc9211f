/*
 * Holds the Mine screen's state and its one-off effects. The state is read from the repository
 * once, when the view model is built. Each click handler turns a user action into a MineEffect and
 * hands it, with the effect flow, to the base class's emitEffect. The Factory builds the view
 * model over the repository it is given, which defaults to LocalMineRepository.
 */
package com.zenderio.mgyy.ui.main.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenderio.mgyy.core.base.BaseViewModel
import com.zenderio.mgyy.repository.LocalMineRepository
import com.zenderio.mgyy.repository.MineRepository
import com.zenderio.mgyy.ui.main.model.MineEffect
import com.zenderio.mgyy.ui.main.model.MineUiModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class MineViewModel(
    private val repository: MineRepository = LocalMineRepository()
) : BaseViewModel() {

    /**
     * Filled once at construction and never updated in this class, so later repository changes do
     * not reach uiState.
     */
    private val _uiState = MutableStateFlow(repository.getMineUiModel())
    val uiState: StateFlow<MineUiModel> = _uiState.asStateFlow()

    /**
     * Created with no replay, so an effect is not kept for a collector that subscribes after it
     * was sent.
     */
    private val _effect = MutableSharedFlow<MineEffect>()
    val effect: SharedFlow<MineEffect> = _effect.asSharedFlow()

    fun onVersionUpdateClick() {
        emitEffect(_effect, MineEffect.ShowToast(repository.getVersionTip()))
    }

    fun onPrivacyPolicyClick() {
        emitEffect(_effect, MineEffect.OpenPrivacyPolicy)
    }

    fun onUserAgreementClick() {
        emitEffect(_effect, MineEffect.OpenUserAgreement)
    }

    fun onFeedbackClick() {
        emitEffect(_effect, MineEffect.OpenFeedback)
    }

    fun onContactUsClick() {
        // The toast text is the contact value of the state loaded at construction.
        emitEffect(_effect, MineEffect.ShowToast(_uiState.value.contactValue))
    }

    class Factory(
        private val repository: MineRepository = LocalMineRepository()
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds a MineViewModel over this factory's repository.
            return MineViewModel(repository) as T
        }
    }
}
