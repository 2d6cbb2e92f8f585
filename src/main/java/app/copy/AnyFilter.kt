package app.copy

/** The experiments' kill-switch flags, by their Remote Config key. */
enum class AnyFilter(val label: String) {
    HOME_REC_FORCE_BEATS("home_rec_force_beats"),
    OB_HEARD_FROM_FORCE_OFF("ob_heard_from_force_off"),
    POST_PAYWALL_FORCE_HOME("post_paywall_force_home"),
}
