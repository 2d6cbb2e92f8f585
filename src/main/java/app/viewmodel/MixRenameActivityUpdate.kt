/*
 * Finds the mix's recent-activity row by its row id as text and renames it, keeping the row's
 * stored content type. It then renames the shared current-mix pair, but only if its name equals
 * originalName and its source is a custom or remote mix. Cancellation is rethrown, and other
 * failures are logged and reported to ErrorHandler.
 */
package app.viewmodel

import android.util.Log
import app.sound.model.BeatSource
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.CancellationException

/** Renames the recent-activity entry of a mix and, if the renamed mix is the one currently shown,
 *  updates the current mix state to the new name.
 */
internal suspend fun PlayPageViewModel.mixRenameActivityUpdate(
    mixRowId: Int,
    newName: String,
    originalName: String?,
) {
    val mixIdStr = mixRowId.toString()
    try {
        val recentActivity = recentActivityRepository.dao.findMixByContent(mixIdStr, false)
        // Without a recent-activity row, the function returns at once, so the current mix state is
        // not renamed either.
        if (recentActivity == null) {
            return
        }
        recentActivityRepository.updateRecentActivityFields(mixIdStr, recentActivity.contentType, newName)
        if (originalName.isNullOrEmpty()) {
            return
        }
        val current = currentMixFlow.value
        // For example, with current ("Rain", CUSTOM_MIX), originalName "Rain" and newName "Storm",
        // the state becomes ("Storm", CUSTOM_MIX), while a SESSION named "Rain" stays unchanged.
        if (current != null && current.first == originalName) {
            val source = current.second
            if (source == BeatSource.CUSTOM_MIX || source == BeatSource.REMOTE_MIX) {
                val newState = Pair(newName, source)
                currentMixFlow.value = newState
            }
        }
    } catch (e: CancellationException) {
        // Rethrown first so the generic Exception catch below does not swallow coroutine
        // cancellation.
        throw e
    } catch (e: Exception) {
        Log.e("PlayPageViewModel", "Failed to update RA for mix rename: ${e.message}")
        ErrorHandler.handle(
            AppError.DatabaseError(
                cause = e,
                operation = "recent_activity_update_renamed_mix",
            ),
            context = "recent_activity_mix_rename_failed",
        )
    }
}
