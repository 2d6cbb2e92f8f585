package diagnostics

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import app.analytics.AnalyticsTracker
import java.io.File
import java.util.concurrent.Executors

/**
 * Diagnostic files under [directory], written on one background thread: the process exit
 * history, and crash markers that earlier processes left.
 */
object DiagnosticsLog {
    @Volatile var directory: File? = null

    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "diagnostics-log").apply { isDaemon = true } }

    fun submit(work: () -> Unit) {
        runCatching { executor.execute { runCatching(work) } }
    }

    /** Writes the recorded exits of this package, newest first, one line each. */
    @RequiresApi(Build.VERSION_CODES.R)
    fun writeExitHistory(context: Context) {
        val dir = directory ?: return
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
        val lines = manager.getHistoricalProcessExitReasons(context.packageName, 0, 16).joinToString("\n") {
            "${it.timestamp}|${it.reason}|${it.importance}|${it.status}|${it.description.orEmpty().take(100)}"
        }
        dir.mkdirs()
        File(dir, "exit_history.txt").writeText(lines)
    }

    /** Reports and removes the crash markers left in [directory] by earlier processes. */
    fun writeCrashMarkers(context: Context, analytics: AnalyticsTracker) {
        val dir = directory ?: return
        val markers = dir.listFiles { f -> f.name.startsWith("crash_marker") }.orEmpty()
        for (marker in markers.sortedBy { it.name }) {
            analytics.track("previous_crash_marker", mapOf("marker" to marker.readText().take(100)))
            marker.delete()
        }
    }
}
