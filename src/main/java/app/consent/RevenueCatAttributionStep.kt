package app.consent

/** One send-step of a RevenueCat attribution sync ([SetAttributes], [SetAdInstallAttribution]). */
interface RevenueCatAttributionStep
