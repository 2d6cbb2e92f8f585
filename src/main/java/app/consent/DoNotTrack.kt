package app.consent

/** Tracking is not allowed for the given reason. */
data class DoNotTrack(val reason: BlockReason) : TrackingDecision
