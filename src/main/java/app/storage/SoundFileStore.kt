package app.storage

import android.content.Context
import app.analytics.AnalyticsTracker
import app.home.model.SoundFileOnDisk
import app.home.model.SoundTransferMarker
import app.repository.HalfWrittenEntry
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks the sound files whose Storage transfer is running, so a failed transfer can be checked
 * for a half-written file, and reports the half-written files found. Written from its caller,
 * FirestoreAmbientRepo.
 */
class SoundFileStore(
    private val context: Context,
    private val analytics: AnalyticsTracker,
) {
    private val entries = ConcurrentHashMap<String, HalfWrittenEntry>()

    /** Records the file as it is before the transfer; the entry stays until [forget]. */
    fun beginTransfer(file: File, expectedBytes: Long): HalfWrittenEntry {
        val existed = file.exists()
        val entry = HalfWrittenEntry(
            file,
            SoundTransferMarker(
                expectedBytes,
                existed,
                if (existed) file.lastModified() else 0L,
                if (existed) file.length() else 0L,
            ),
        )
        entries[file.name] = entry
        return entry
    }

    /** True while a transfer of [fileName] is tracked. */
    fun isEntryLocked(fileName: String): Boolean = entries.containsKey(fileName)

    fun forget(fileName: String) {
        entries.remove(fileName)
    }

    fun recordHalfWritten(
        fileName: String,
        fileNow: SoundFileOnDisk,
        expectedBytes: Long,
        phase: String,
        cause: String,
    ) {
        analytics.trackEventWithProperties(
            "sound_file_half_written",
            mapOf(
                "file_name" to fileName,
                "length" to fileNow.length,
                "expected_bytes" to expectedBytes,
                "phase" to phase,
                "cause" to cause,
            ),
        )
    }
}
