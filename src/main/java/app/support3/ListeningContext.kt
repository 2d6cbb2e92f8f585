package app.support3

/**
 * The listening context of a playback start (written from PlayPageViewModel): the start event
 * carries its properties, and a restart swaps PROPERTY_KEYS for the context of the restart.
 */
class ListeningContext(val properties: Map<String, Any?>) {
    companion object {
        /** The time-of-day keys that app.core.DayPart gives. */
        val PROPERTY_KEYS: Set<String> = setOf("local_hour", "day_part")
    }
}
