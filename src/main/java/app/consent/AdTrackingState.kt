package app.consent

/**
 * Combines the attribution decision, the place resolution and the AppsFlyer state.
 */
data class AdTrackingState(
    val decision: AttributionDecision,
    val place: PlaceResolution,
    val appsFlyer: AppsFlyerState,
)
