package app.consent

/** The outcome of one AppsFlyer start, as reported to analytics. */
enum class StartOutcome(val label: String) {
    STARTED("started"),
    STARTED_AFTER_TRACKING_OFF("started_after_tracking_off"),
    FAILED("failed"),
    NOT_COMPLETED("not_completed"),
}
