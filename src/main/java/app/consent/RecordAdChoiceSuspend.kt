/*
 * Sends a Mixpanel event describing the customer's ad tracking choice, including the consent text
 * and the current place, then applies that same place again with a reason built from choice.
 */
package app.consent

/** Reports the customer's ad tracking choice, then re-applies the place in force. */
suspend fun ConsentManager.recordAdChoiceSuspend(
    purposes: AdTrackingPurposes,
    source: ConsentSurface,
    version: Int,
    consentText: ConsentTextId?,
    choice: String,
) {
    // The place is read once, so the event and applyPlace both see the same snapshot.
    val currentPlace = stateHolder.value.place

    analytics.mixpanel.track(
        "ad_tracking_choice_recorded",
        mapOf(
            "choice" to
                when {
                    // Both purposes true gives "allowed", both false gives "refused", and one of
                    // each gives "partial".
                    purposes.adMeasurement && purposes.adPersonalization -> "allowed"
                    !purposes.adMeasurement && !purposes.adPersonalization -> "refused"
                    else -> "partial"
                },
            "ad_measurement" to purposes.adMeasurement,
            "ad_personalization" to purposes.adPersonalization,
            "surface" to source.analyticsValue,
            "consent_text_version" to version.toLong(),
            "consent_text_id" to (consentText?.storedValue ?: "none"),
            "in_consent_region" to (currentPlace.mode == AdTrackingMode.ASK),
            "ad_mode" to if (currentPlace.modeSource == ModeSource.KILL_SWITCH) "killed" else currentPlace.mode.analyticsValue,
            // Quebec is reported as Canada.
            "ad_place" to
                when (currentPlace.decidingPlace) {
                    // A place that has not been decided yet is reported as "unknown".
                    null -> "unknown"
                    Place.CANADA_QUEBEC -> Place.CANADA.code
                    else -> currentPlace.decidingPlace.code
                },
        ),
    )

    // This runs after the event has been tracked; the reason, for example, becomes "user choice "
    // followed by choice.
    applyPlace(currentPlace, "user choice " + choice)
}
