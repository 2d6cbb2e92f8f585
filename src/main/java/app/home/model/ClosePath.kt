package app.home.model

/** How a paywall visit that started in onboarding ended, as reported. */
enum class ClosePath {
    PURCHASE,
    RESTORE,
    SPECIAL_OFFER,
    EXIT_BUTTON,
    BACK_PRESS,
    UNKNOWN;

    /** The value sent with the close event. */
    val wireName: String get() = name.lowercase()
}
