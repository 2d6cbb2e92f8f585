package app.onboarding2

/** An answer offered on an onboarding question; [description] is the text shown for it. */
class OnboardingChoice(val description: String)
