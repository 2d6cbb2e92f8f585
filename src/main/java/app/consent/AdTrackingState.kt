/*
 * Holds the attribution decision, place resolution and AppsFlyer state together.
 */
package app.consent

data class AdTrackingState(
    @JvmField val decision: AttributionDecision,
    @JvmField val place: PlaceResolution,
    @JvmField val appsFlyer: AppsFlyerState,
)
