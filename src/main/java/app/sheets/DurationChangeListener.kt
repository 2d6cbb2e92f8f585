package app.sheets

/** A duration picked for a session step, in hours and minutes. Written from its caller (SessionDurationListener). */
interface DurationChangeListener {
    fun onDurationChanged(hours: Long, minutes: Long)
}
