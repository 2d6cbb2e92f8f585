package app.consent

/** Fetches the onboarding copy. */
internal suspend fun AdTrackingController.fetchOnboardingCopy() {
    // Only the log tag differs from the paywall copy fetch.
    applyPublishedModes(tag = "onboarding copy fetch")
}
