package app.consent

/** An installation linked through its AppsFlyer id, with its partner sharing setting. */
data class LinkedAccount(
    val appsFlyerUid: String,
    val partnerSharing: LayerSound,
) : TrackingEvent
