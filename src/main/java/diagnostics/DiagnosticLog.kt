package diagnostics

import java.util.ArrayDeque

/** The last lines the music service logged, kept in memory for a diagnostic report. */
object DiagnosticLog {
    private const val MAX_LINES = 200
    private val lines = ArrayDeque<String>()

    @Synchronized
    fun log(line: String) {
        if (lines.size == MAX_LINES) lines.removeFirst()
        lines.addLast(line)
    }

    @Synchronized
    fun snapshot(): List<String> = lines.toList()
}
