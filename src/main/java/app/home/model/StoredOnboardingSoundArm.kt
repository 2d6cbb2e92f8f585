package app.home.model

// Start delay and fades are kept in milliseconds; the play limit is in seconds.
data class StoredOnboardingSoundArm(
    val variantId: String,
    val mode: String,
    val bed: String,
    val end: String,
    val startDelayMs: Long,
    val fadeInMs: Long,
    val fadeOutMs: Long,
    val maxSeconds: Long,
)
