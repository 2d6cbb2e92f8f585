package app.consent

/** A Remote Config value of a consent text key: where it came from ([source]) and its [text]. */
data class RemoteTextValue(val source: Int, val text: String)
