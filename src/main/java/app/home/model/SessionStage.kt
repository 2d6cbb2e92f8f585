package app.home.model

/** How far the user is through onboarding and what follows it. */
enum class SessionStage {
    ONBOARDING,
    ONBOARDING_LAST_SCREEN,
    ON_POST_ONBOARDING_PAYWALL,
    AWAITING_MAIN_SCREEN,
}
