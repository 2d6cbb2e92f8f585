/*
 * Deletes stale quote images. In cacheDir/images, each plain file named quote_*.png that was last
 * modified more than a day ago is removed.
 */
package app.analytics

import android.content.Context
import java.io.File
import kotlinx.coroutines.CoroutineScope

internal class ClearOldQuoteImagesJob(
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Any exception thrown while listing or deleting is swallowed, and the job simply ends.
        runCatching {
            val imagesDir = File(context.cacheDir, "images")
            if (!imagesDir.exists() || !imagesDir.isDirectory) {
                return@runCatching
            }

            // 24 * 60 * 60 * 1000 = 86,400,000 ms, so the cutoff is one day before now.
            val cutoffTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000L
            imagesDir.listFiles()?.forEach { file ->
                // Delete only quote bitmaps that are older than 24 hours.
                if (file.isFile && file.name.startsWith("quote_") && file.name.endsWith(".png") && file.lastModified() < cutoffTime) {
                    // The result of delete() is ignored, so a file that is not removed is tried
                    // again on a later run.
                    file.delete()
                }
            }
        }
    }
}
