package app.audio3

/** Recovery state of the beat engine. */
enum class AmbientLoader {
    IDLE,
    RESTART_SCHEDULED,
}
