/*
 * Writes a bitmap as a PNG into cacheDir/images and returns the file. It returns null when the
 * folder cannot be created or the write throws IOException.
 */
package app.analytics

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope

internal class SaveBitmapToCacheFile(
    private val context: Context?,
    private val bitmap: Bitmap,
) : suspend (CoroutineScope) -> File? {
    override suspend operator fun invoke(scope: CoroutineScope): File? {
        // The context must be non-null here, or the !! throws before anything is written.
        val dir = File(context!!.cacheDir, "images")
        if (!dir.exists() && !dir.mkdirs()) return null

        // The quote_ prefix and .png suffix are exactly what ClearOldQuoteImagesJob matches when
        // it deletes old files.
        val file = File(dir, "quote_${System.currentTimeMillis()}.png")

        return try {
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
            file
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
