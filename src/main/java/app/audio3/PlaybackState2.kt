package app.audio3

/** State of the sleep timer. */
enum class PlaybackState2 {
    STOPPED,
    ARMED,
    RUNNING,
    PAUSED,
    RESUMED,
    PLAYING,
}
