package app.home.model

/**
 * The onboarding sound arm as published: its variant, whether a bed plays, the layers of the bed,
 * where the session ends, and its timings (milliseconds; the play limit in seconds).
 */
data class SoundConfig(
    val variantId: String,
    val mode: SoundMode,
    val layers: List<BeatSpec>,
    val ending: SessionType,
    val startDelayMs: Long,
    val fadeInMs: Long,
    val fadeOutMs: Long,
    val maxSeconds: Long,
) {
    /** Whether this arm plays a bed. */
    fun isArmed(): Boolean = mode == SoundMode.BED
}
