/*
 * Builds a recent-activity entry for the content and writes it with updateRecentActivity. Any
 * failure except cancellation is logged, reported to ErrorHandler as a database error and then
 * swallowed, so the caller carries on.
 */
package app.viewmodel

import android.util.Log
import app.sound.model.BeatSource
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.CancellationException

/**
 * Track current playing content immediately
 */
suspend fun PlayPageViewModel.trackCurrentContent(contentId: String, contentType: BeatSource) {
    try {
        val entry = createRecentActivityEntry(contentId, contentType)
        recentActivityRepository.updateRecentActivity(entry)
    } catch (e: CancellationException) {
        throw e  // Never catch CancellationException
    } catch (e: Exception) {
        Log.e("TRACK_DEBUG", "  ERROR in trackCurrentContent: ${e.message}")
        // Report the failure to the error handler
        ErrorHandler.handle(
            error = AppError.DatabaseError(
                cause = e,
                operation = "recent_activity_track_current_content"
            ),
            context = "recent_activity_track_failed"
        )
        e.printStackTrace()
    }
}
