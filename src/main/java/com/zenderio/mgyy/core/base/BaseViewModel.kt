/*
 * Gives screen view models two helpers that run work in viewModelScope. loadUiState moves a
 * MutableStateFlow of UiState through Loading to Success or Error. emitEffect sends one-off
 * effects into a MutableSharedFlow without suspending the caller.
 */
package com.zenderio.mgyy.core.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenderio.mgyy.core.model.UiState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel() {

    /**
     * Sets state to Loading, runs block in viewModelScope, then sets Success with its result, or
     * Error with the failure's message.
     */
    protected fun <T> loadUiState(state: MutableStateFlow<UiState<T>>, block: suspend () -> T) {
        // Set synchronously before the launch, so collectors see Loading even if block finishes at
        // once. Each call starts its own coroutine.
        state.value = UiState.Loading
        viewModelScope.launch {
            state.value = try {
                UiState.Success(block())
            } catch (e: CancellationException) {
                // Rethrown so a cancelled scope ends the coroutine instead of being reported as an
                // Error.
                throw e
            } catch (e: Exception) {
                // An exception with no message falls back to its class name; for example,
                // IllegalStateException() becomes Error("IllegalStateException").
                UiState.Error(e.message ?: e.javaClass.simpleName)
            }
        }
    }

    /**
     * Emits effect to flow from viewModelScope; emit suspends until every collector has it.
     */
    protected fun <T> emitEffect(flow: MutableSharedFlow<T>, effect: T) {
        // Launching keeps emitEffect non-suspending, so ordinary functions can call it.
        viewModelScope.launch { flow.emit(effect) }
    }
}
