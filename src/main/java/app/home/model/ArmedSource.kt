package app.home.model

/** What closed an armed paywall visit. */
enum class ArmedSource {
    PURCHASE,
    RESTORE,
    EXIT_BUTTON,
    BACK_PRESS,
}
