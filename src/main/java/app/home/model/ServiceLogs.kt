package app.home.model

/**
 * Reads the service's log lines: recognises the tracked `MusicService` tags and
 * extracts `key=value` fields.
 */
internal object ServiceLogs {

    /**
     * A text counts as tracked when it contains any of these tags anywhere, not only at the start.
     */
    private val serviceTags: List<String> = listOf(
        "MusicService[listen_idle]",
        "MusicService[onDestroy]",
        "MusicService[onTaskRemoved]",
        "MusicService[full_dismiss]",
    )

    /**
     * Extracts a space-delimited `key=value` pair from [text].
     *
     * Returns `null` when the text is `null`, the key is absent, has no value,
     * or has the literal value `"n/a"`.
     */
    fun extractValue(text: String?, key: String): String? {
        if (text == null) {
            return null
        }

        val trimmedText: String = text
        val prefix = "$key="
        // Only the first occurrence of the key is read, and the key may sit anywhere in the text.
        val start: Int = trimmedText.indexOf(string = prefix).takeIf { idx -> idx >= 0 } ?: return null
        val valueStart: Int = start + prefix.length
        // The value runs to the next space or to the end of the text, e.g. key "vol" in "vol=42
        // x=1" gives "42".
        val delimiterIndex: Int = trimmedText.indexOf(' ', startIndex = valueStart).takeIf { it >= 0 } ?: trimmedText.length
        val value: String = trimmedText.substring(startIndex = valueStart, endIndex = delimiterIndex)

        // An empty value and "n/a" both mean "no value".
        return value.takeIf { val candidate = it; candidate.isNotEmpty() && candidate != "n/a" }
    }

    fun matchesTrackedEvent(text: String): Boolean {
        for (tag in serviceTags) {
            val hasTag = text.contains(other = tag)
            if (hasTag) {
                return true
            }
        }

        return false
    }
}
