/*
 * Pushes a download byte count into the main activity's progress state and refreshes the plan
 * picker's spoken description to match.
 */
package app.playback

import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.custom.DisplayOnlySeekBar
import logging.Log2
import util.HashCombiner

/**
 * Updates the download bar and its accessibility description; failures are only logged.
 */
suspend fun downloadProgressUpdateTask(activity: MainActivity, byteCount: Int, totalBytes: Long, completedBytesSnapshot: Int, totalBytesSnapshot: Int) {
    try {
        // The plural form is chosen by totalBytesSnapshot, and byteCount, completedBytesSnapshot
        // and totalBytesSnapshot then fill the format arguments in that order.
        activity.updateDownloadProgressState(byteCount, totalBytes)

        (activity.binding.planPicker as DisplayOnlySeekBar).contentDescription =
            activity.resources.getQuantityString(
                R.plurals.download_progress_description,
                totalBytesSnapshot,
                byteCount,
                completedBytesSnapshot,
                totalBytesSnapshot,
            )
    } catch (updateError: Exception) {
        // Any exception, including a failed cast of planPicker, is logged here and not rethrown.
        val logger = Log2.logger
        logger.debug("MainActivity")
        logger.warn(HashCombiner.combine("Download bar update failed: ", updateError.message))
    }
}
