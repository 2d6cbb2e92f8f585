package app.audio3

/** Transport state of the ambient players. */
enum class TransportState {
    PLAYING,
    PAUSED,
    STOPPED,
}
