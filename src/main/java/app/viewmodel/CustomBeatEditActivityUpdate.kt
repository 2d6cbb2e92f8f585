package app.viewmodel

import android.util.Log
import app.sound.model.BeatSource
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.CancellationException

/** Updates the recent-activity entry of an edited custom beat and, if the edited beat is the one currently
 *  shown, updates the current mix state to the new name.
 */
internal suspend fun PlayPageViewModel.customBeatEditActivityUpdate(
    id: String,
    name: String,
    description: String?,
    leftChannel: Float,
    rightChannel: Float,
    originalName: String,
) {
    try {
        // The content type is fixed at 2. The description and both channel values are written
        // along with the title.
        recentActivityRepository.updateRecentActivityFields(
            contentId = id,
            contentType = 2,
            newTitle = name,
            newDescription = description,
            // The right channel is the beat and the left the carrier, as for session items.
            beatFrequency = rightChannel,
            carrierFrequency = leftChannel
        )
        // The original name is non-null here, so only an empty name skips the state update.
        if (originalName.isEmpty()) {
            return
        }
        val current = currentMixFlow.value
        if (current != null && current.first == originalName) {
            val source = current.second
            // Only a current custom beat is renamed. A mix or session with the same name keeps it.
            if (source == BeatSource.CUSTOM_BEAT) {
                val newState = Pair(name, source)
                currentMixFlow.value = newState
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so cancellation is not reported as a database error.
        throw e
    } catch (e: Exception) {
        Log.e("PlayPageViewModel", "Failed to update RA for edit: ${e.message}")
        ErrorHandler.handle(
            AppError.DatabaseError(
                cause = e,
                operation = "recent_activity_update_edited_custom_beat",
            ),
            context = "recent_activity_edit_update_failed"
        )
    }
}
