package app.storage

import android.content.Context
import app.analytics.AnalyticsTracker
import android.content.SharedPreferences
import app.home.model.FailureMarkers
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
    internal val context: Context,
    private val analytics: AnalyticsTracker,
) {
    private val entries = ConcurrentHashMap<String, HalfWrittenEntry>()

    /** Guards the judging of [markers] at the next start against marker writes. */
    val lock = Any()

    /** Keys of [markers] that are not transfer markers, left alone by the next start's sweep. */
    val logLineIgnoredKeys: Set<String> = emptySet()

    /**
     * One marker per running transfer (file name to [FailureMarkers.format]); a marker that is
     * still there at the next start belongs to a transfer that never ended.
     */
    fun markers(): SharedPreferences = context.getSharedPreferences("sound_transfer_markers", Context.MODE_PRIVATE)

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
        markers().edit().putString(file.name, FailureMarkers.format(entry.marker)).apply()
        return entry
    }

    /** True while a transfer of [fileName] is tracked. */
    fun isEntryLocked(fileName: String): Boolean = entries.containsKey(fileName)

    fun forget(fileName: String) {
        entries.remove(fileName)
        synchronized(lock) { markers().edit().remove(fileName).apply() }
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

    /** Reports a file found half written by [source] (a transfer or the next start's sweep). */
    fun reportHalfWritten(
        fileName: String,
        fileNow: SoundFileOnDisk,
        markerTime: Long,
        source: String,
        waitedForStableExtractMs: Long?,
    ) {
        analytics.trackEventWithProperties(
            "sound_file_half_written",
            mapOf(
                "file_name" to fileName,
                "length" to fileNow.length,
                "marker_time" to markerTime,
                "source" to source,
                "waited_for_stable_extract_ms" to waitedForStableExtractMs,
            ),
        )
    }
}
