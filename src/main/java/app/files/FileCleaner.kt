package app.files

import java.io.File

/** Removes files and directories from the app's storage (ImageDiskCacheProvider drops the old image cache with it). */
object FileCleaner {
    /** Deletes [dir] with everything under it. */
    fun deleteTree(dir: File) {
        dir.deleteRecursively()
    }
}
