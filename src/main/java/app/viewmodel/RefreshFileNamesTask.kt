/*
 * Calls refreshSoundsNeedingDownload with a 3000 ms limit, logging any failure instead of
 * rethrowing it.
 */
package app.viewmodel

import android.util.Log

/**
 * Task to refresh localized file names.
 */
class RefreshFileNamesTask(private val viewModel: HomeViewModel) {
    
    suspend operator fun invoke() {
        try {
            // A timeout throws an exception that the catch below logs.
            kotlinx.coroutines.withTimeout(3000L) {
                viewModel.refreshSoundsNeedingDownload()
            }
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Failed to refresh file names", e)
        }
    }
}
