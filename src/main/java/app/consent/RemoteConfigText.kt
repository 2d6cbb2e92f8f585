package app.consent

/** A remote-config text together with the source it came from. */
internal data class RemoteConfigText(
    val source: Int,
    val text: String,
)
