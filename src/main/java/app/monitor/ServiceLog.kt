/*
 * Appends timestamped single-line messages to a log file on one background thread and reads them
 * back. Once the file is over 49_152 bytes, it becomes the one older file before the next write.
 * Messages are dropped while logDir is unset.
 */
package app.monitor

import app.controls.ReleaseThreadFactory
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ServiceLog {
    private const val MAX_FILE_BYTES = 49_152L

    private val executor: ExecutorService = Executors.newSingleThreadExecutor(ReleaseThreadFactory(1))

    @Volatile
    var logDir: File? = null
    fun logServiceLine(buildMessage: () -> String) {
        // The time is taken on the caller's thread, so it records when the call was made. The
        // message is built later on the background thread.
        val now = System.currentTimeMillis()
        runInBackground {
            val message = buildMessage()
            val dir = logDir ?: return@runInBackground
            if (!dir.exists()) dir.mkdirs()
            val current = File(dir, "service_lines.log")
            // Keep a single rotated file once the current one grows too large
            if (current.length() > MAX_FILE_BYTES) {
                val old = File(dir, "service_lines.old.log")
                old.delete()
                // If the rename fails, the current file is deleted so that it still starts again
                // from empty.
                if (!current.renameTo(old)) {
                    current.delete()
                }
            }
            // Newlines are replaced so each entry stays on one line, and each message is cut to
            // 300 characters.
            File(dir, "service_lines.log").appendText("$now|${message.replace('\n', ' ').take(300)}\n")
        }
    }

    fun readLogLines(): List<String> {
        val dir = logDir ?: return emptyList()
        // The old file is read first, so the lines come back in the order they were written.
        return listOf(File(dir, "service_lines.old.log"), File(dir, "service_lines.log"))
            .filter { it.exists() }
            .flatMap { it.readLines() }
    }

    private fun runInBackground(work: () -> Unit) {
        try {
            // If execute throws, the line is dropped and the caller is never affected.
            executor.execute { work() }
        } catch (e: Exception) {
            // swallow
        }
    }
}
