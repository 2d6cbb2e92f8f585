package app.callbacks2

import java.io.File

/** Helpers for the DataStore files that LazyValueFactory hands out. */
object DownloadRequest {

    /** Makes the folder that will hold [file], so the store can create the file in it. */
    @JvmStatic
    fun ensureParentDirectory(file: File) {
        file.parentFile?.mkdirs()
    }
}
