package app.home.model

/** Why the onboarding sound stopped. */
enum class EndReason {
    ONBOARDING_FINISHED,
    ONBOARDING_ABANDONED,
    PAYWALL_CLOSED,
    PURCHASE,
    MAIN_PLAYER,
    OTHER_AUDIO,
    MAX_DURATION,
    ERROR;

    /** The reason as the ob_sound_ended event reports it. */
    val raw: String get() = name.lowercase()
}
