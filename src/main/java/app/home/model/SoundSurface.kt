package app.home.model

/** Where the onboarding sound bed plays: during onboarding or on the paywall. */
enum class SoundSurface {
    ONBOARDING,
    PAYWALL,
}
