package app.repository

import android.util.Log
import app.home.model.FailureMarkers
import app.home.model.MarkerCheck as FileState
import app.home.model.SoundFileOnDisk
import java.io.File

/**
 * Judges the transfer markers left behind by earlier runs against the files on
 * disk and reports the files that are half written.
 */
internal class HalfWrittenSweep(private val repo: FirestoreAmbientRepo) {
    suspend operator fun invoke() {
        val store = repo.halfWrittenTracker
        val partial = ArrayList<HalfWrittenFile>()
        try {
            // Markers are judged and cleared under the store's lock; reporting happens
            // outside it.
            synchronized(store.lock) {
                val raw = store.markers().all
                    .filterKeys { it !in store.logLineIgnoredKeys }
                if (raw.isEmpty()) return
                val ed = store.markers().edit()
                for ((fileName, value) in raw) {
                    // Every judged key is removed, including values that fail to parse, so a bad
                    // marker is not read again next run.
                    ed.remove(fileName)
                    val marker = FailureMarkers.parse(value as? String)
                    if (marker == null) continue
                    val disk = File(store.context.filesDir, fileName)
                    val onDisk = if (disk.exists()) {
                        SoundFileOnDisk(true, disk.length(), disk.lastModified())
                    } else {
                        // A missing file is judged with zero length and time.
                        SoundFileOnDisk(false, 0L, 0L)
                    }
                    val state = FailureMarkers.check(marker, onDisk)
                    if (state == FileState.HALF_WRITTEN) {
                        partial += HalfWrittenFile(fileName, onDisk, marker.lastModifiedBefore)
                    }
                }
                // Markers are removed before reporting. If the commit fails, the markers
                // stay in place and nothing is reported this run.
                if (!ed.commit()) {
                    Log.w("HalfWrittenSoundFile", "Could not remove the judged transfer markers; reporting deferred")
                    return
                }
            }
        } catch (e: Exception) {
            // Any failure here drops this run's reports; the edit was not committed, so the
            // markers stay.
            Log.w("HalfWrittenSoundFile", "Judging earlier transfer markers failed", e)
            return
        }
        // Reached only after the commit succeeded, and outside the lock; only files judged
        // HALF_WRITTEN are in the list.
        partial.forEach { entry ->
            store.reportHalfWritten(entry.fileName, entry.fileNow, entry.markerTime, source = "next_launch", waitedForStableExtractMs = null)
        }
    }
}
