package app.consent

/** Everything the RevenueCat attribution sync needs to decide. */
internal data class RevenueCatAttributionInput(
    val decision: AttributionDecision,
    val isLoggedInAsSupportId: Boolean,
    val appsFlyerUid: String?,
    val linkState: TrackingEvent,
    val unsentInstallSourceLabel: InstallSource?,
    val unsentAdInstallAttribution: AdInstallAttribution?,
)
