package app.consent

/** A stored consent record. */
sealed interface Consent
