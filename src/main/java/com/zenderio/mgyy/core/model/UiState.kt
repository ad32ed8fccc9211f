/*
 * Loading and Error are UiState<Nothing>, so with out variance they fit any UiState<T>; only
 * Success carries data.
 */
package com.zenderio.mgyy.core.model

/**
 * State of a screen that loads its content: exactly Loading, Success or Error.
 */
sealed class UiState<out T> {
    object Loading : UiState<Nothing>()

    data class Success<out T>(val data: T) : UiState<T>()

    data class Error(val message: String) : UiState<Nothing>()
}
