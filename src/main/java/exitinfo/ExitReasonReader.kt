package exitinfo

import android.app.ApplicationExitInfo
import android.os.Build
import androidx.annotation.RequiresApi

/** Remembers the newest process exit already reported, so it is reported once. */
object ExitReasonReader {
    @Volatile var lastReportedTimestamp = 0L
        private set

    @RequiresApi(Build.VERSION_CODES.R)
    fun markReported(exitInfo: ApplicationExitInfo) {
        lastReportedTimestamp = exitInfo.timestamp
    }
}
