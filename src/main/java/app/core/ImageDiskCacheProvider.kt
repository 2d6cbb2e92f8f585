/*
 * Supplies Glide's disk cache directory under filesDir, moving an existing directory over from
 * cacheDir when one is found there.
 */
package app.core

import android.content.Context
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory.CacheDirectoryGetter
import app.files.FileCleaner
import java.io.File

class ImageDiskCacheProvider(
    val context: Context,
) : CacheDirectoryGetter {
    override fun getCacheDirectory(): File {
        val nextDir = File(context.filesDir, DISK_CACHE_DIR)
        val legacyDir = File(context.cacheDir, DISK_CACHE_DIR)

        // The old directory is handed to deleteTree when the new one already exists or the rename
        // fails; otherwise the successful rename has already moved it away.
        if (legacyDir.isDirectory && (nextDir.exists() || !legacyDir.renameTo(nextDir))) {
            FileCleaner.deleteTree(legacyDir)
        }

        return nextDir
    }

    companion object {
        private const val DISK_CACHE_DIR = "image_manager_disk_cache"
    }
}
