package logs

/** The last lines of the service log ("<timestamp ms>|<text>") written at or before a moment. */
object LogTail {
    private const val MAX_LINES = 20

    fun linesBefore(timestampMs: Long, lines: List<String>): List<String> =
        lines.filter { line ->
            val separator = line.indexOf('|')
            separator > 0 && (line.substring(0, separator).toLongOrNull() ?: Long.MAX_VALUE) <= timestampMs
        }.takeLast(MAX_LINES)
}
