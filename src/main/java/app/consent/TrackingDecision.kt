package app.consent

/** Whether attribution may run: [Track] or [DoNotTrack]; closed, so a `when` over both is exhaustive. */
sealed interface TrackingDecision
