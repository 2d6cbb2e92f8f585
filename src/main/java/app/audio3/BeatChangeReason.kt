package app.audio3

/** Why a beat is (re)started: from silence with a fade-in, or at the current volume. */
enum class BeatChangeReason {
    EASE_IN_FROM_SILENCE,
    AT_SET_VOLUME,
}
