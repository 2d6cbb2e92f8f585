package app.home.model

/** Whether the onboarding sound arm plays a bed (BED) or nothing (OFF). */
enum class SoundMode {
    OFF,
    BED,
}
