package app.viewmodel

/** The load state of an ambient sound; AmbientViewModel resets every fetched sound to READY. */
enum class SoundState {
    READY,
}
