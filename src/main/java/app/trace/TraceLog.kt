package app.trace

import android.os.Trace

/** Marks a point in the system trace under [label]. */
object TraceLog {
    @JvmStatic
    fun mark(label: String) {
        Trace.beginSection(label)
        Trace.endSection()
    }
}
