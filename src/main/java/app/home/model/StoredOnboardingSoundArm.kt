package app.home.model

// Start delay and fades are kept in milliseconds; the play limit is in seconds.
internal data class StoredOnboardingSoundArm(
    val variantId: String,
    val modeValue: String,
    val bedSpec: String,
    val endPointValue: String,
    val startDelayMs: Long,
    val fadeInMs: Long,
    val fadeOutMs: Long,
    val maxSeconds: Long,
)
