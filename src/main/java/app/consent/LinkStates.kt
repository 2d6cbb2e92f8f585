package app.consent

/** No RevenueCat link recorded. */
data object LinkNone : TrackingEvent

/** A link is to be cleared at the next sync. */
data object LinkPending : TrackingEvent

/** The link was cleared. */
data object LinkCleared : TrackingEvent
