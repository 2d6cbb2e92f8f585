package app.viewmodel

import android.util.Log
import app.sound.model.BeatSource
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.CancellationException

/** Renames the recent-activity entry of a session and, if the renamed session is the one currently shown,
 *  updates the current mix state to the new name.
 */
internal suspend fun PlayPageViewModel.sessionRenameActivityUpdate(
    id: String,
    name: String,
    originalName: String?,
) {
    try {
        // The content type is fixed at 3 rather than read from the stored entry.
        recentActivityRepository.updateRecentActivityFields(id, 3, name)
        if (originalName.isNullOrEmpty()) {
            return
        }
        val current = currentMixFlow.value
        if (current != null && current.first == originalName) {
            val source = current.second
            // Only a current session is renamed. A mix with the same name keeps it.
            if (source == BeatSource.SESSION) {
                val newState = Pair(name, source)
                currentMixFlow.value = newState
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so cancellation is not reported as a database error.
        throw e
    } catch (e: Exception) {
        Log.e("PlayPageViewModel", "Failed to update RA for session rename: ${e.message}")
        ErrorHandler.handle(
            AppError.DatabaseError(
                cause = e,
                operation = "recent_activity_update_renamed_session",
            ),
            context = "recent_activity_session_rename_failed",
        )
    }
}
