/*
 * Runs a batch download for the given file names, wrapping the progress listener in an
 * ExploreBindingAction with 1, and turns any thrown exception into a logged failed Result instead
 * of letting it propagate.
 */
package app.repository

import android.util.Log
import app.flow.CompositeLambda
import app.playback.ProgressListener
import app.ui.callbacks.ExploreBindingAction
import java.io.File

/** Downloads multiple ambient sounds; the batch's stats are handed to
 *  [batchStatsCallback]. */
private suspend fun FirestoreAmbientRepo.downloadAmbientSounds(
    fileNames: List<String>,
    batchStatsCallback: CompositeLambda? = null,
    linkSource: ProgressListener,
): Result<List<File>> {
    return try {
        downloadBatch(fileNames, ExploreBindingAction(1, linkSource), batchStatsCallback)
    } catch (e: Exception) {
        Log.e("FirestoreAmbientRepo", "Error downloading ambient sounds", e)
        Result.failure(e)
    }
}
