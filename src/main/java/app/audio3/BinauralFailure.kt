package app.audio3

/** How a binaural generator failed: its track died mid-playback, or it could not start. */
enum class BinauralFailure {
    TRACK_DIED,
    START_REFUSED,
}
