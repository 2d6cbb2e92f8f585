/*
 * Calls refreshMixes(false) on the Firestore mix repository under a 10-second limit; a timeout or
 * other exception is only logged.
 */
package app.viewmodel

import android.util.Log

/**
 * Task to refresh mixes.
 */
class RefreshMixesTask(private val viewModel: HomeViewModel) {
    
    suspend operator fun invoke() {
        try {
            kotlinx.coroutines.withTimeout(10000) {
                viewModel.firestoreMixRepository.refreshMixes(false)
            }
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Failed to refresh mixes", e)
        }
    }
}
