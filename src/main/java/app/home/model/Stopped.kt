package app.home.model

/**
 * Why playback stopped, the seconds elapsed, and the belrenia position.
 */
data class Stopped(
    val endReason: String,
    val elapsedSeconds: Long,
    val belreniaPosition: Int,
)
