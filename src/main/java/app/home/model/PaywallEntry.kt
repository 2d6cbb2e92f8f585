package app.home.model

/** The paywall destinations of the main graph. */
enum class PaywallEntry {
    PLAN_PICKER,
    SPECIAL_OFFER,
    CONGRATS,
    MANAGE_PREMIUM,
}
