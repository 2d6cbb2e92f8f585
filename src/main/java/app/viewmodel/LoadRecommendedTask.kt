/*
 * Calls refreshWithLock(false) on the view model, logging any exception instead of rethrowing it
 * to the caller.
 */
package app.viewmodel

import android.util.Log

/**
 * Task to load recommended items.
 */
class LoadRecommendedTask(private val viewModel: HomeViewModel) {
    
    suspend operator fun invoke() {
        try {
            viewModel.refreshWithLock(false)
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Failed to load recommended items", e)
        }
    }
}
