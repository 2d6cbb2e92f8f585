package app.consent

/** Sets the install attribution kept for the current install. */
data class SetAdInstallAttribution(val attribution: AdInstallAttribution) : RevenueCatAttributionStep
