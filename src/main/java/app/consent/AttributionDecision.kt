package app.consent

/** The attribution decision is the tracking decision. */
typealias AttributionDecision = TrackingDecision
