package app.sound.model

/** Phase of a breathing exercise. */
enum class BreathPhase {
    INHALE,
    HOLD,
    EXHALE,
}
