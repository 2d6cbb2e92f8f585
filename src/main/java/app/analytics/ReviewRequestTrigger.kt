package app.analytics

/** What asked for the review prompt, as reported to analytics. */
enum class ReviewRequestTrigger(val eventValue: String) {
    ONBOARDING_COMPLETED("onboarding_completed"),
    BELRENIA_COMPLETED("belrenia_completed"),
    MIX_SAVED("mix_saved"),
    PURCHASE_COMPLETED("purchase_completed"),
    SESSION_FINISHED("session_finished"),
}

typealias RequestModel = ReviewRequestTrigger
