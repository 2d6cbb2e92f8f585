package app.consent

/** The ordered send-steps of a RevenueCat attribution sync and the state to commit after them. */
internal data class RevenueCatAttributionPlan(
    val steps: List<RevenueCatAttributionStep>,
    val linkStateAfterSteps: TrackingEvent,
    val marksInstallSourceSent: Boolean,
    val marksAdInstallAttributionSent: Boolean,
    val needsAttributeSync: Boolean,
)
