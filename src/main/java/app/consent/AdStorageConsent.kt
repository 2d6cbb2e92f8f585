package app.consent

/** The ad storage consent last applied to Firebase. */
enum class AdStorageConsent(val value: String) { GRANTED("granted"), DENIED("denied") }
