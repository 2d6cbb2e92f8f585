package app.analytics

/**
 * Written from its caller (the breathing play page when the get-ready countdown ends): what to do
 * with playback once the session starts. At most one of [handlePlay], [resume] and [stop] takes
 * effect, in that order.
 */
data class PlayControlsState(
    val startBelrenia: Boolean,
    val handlePlay: Boolean,
    val stop: Boolean,
    val scheduleFade: Boolean,
    val resume: Boolean,
    val resumeService: Boolean,
)
