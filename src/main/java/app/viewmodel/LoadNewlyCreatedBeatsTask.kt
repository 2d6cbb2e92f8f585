package app.viewmodel

import android.util.Log

/**
 * Task to load newly created beats with timeout protection.
 */
class LoadNewlyCreatedBeatsTask(private val viewModel: HomeViewModel) {
    
    suspend operator fun invoke() {
        try {
            // Capped at 10 s. A timeout is an Exception, so it is logged, not rethrown.
            kotlinx.coroutines.withTimeout(10000L) {
                viewModel.loadNewBeats()
            }
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Failed to load newly created beats", e)
        }
    }
}
