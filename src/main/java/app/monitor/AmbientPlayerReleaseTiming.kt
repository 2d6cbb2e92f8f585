package app.monitor

/** How long an ambient player took to clear and to release, and what it held then. */
data class AmbientPlayerReleaseTiming(
    val mediaItemCount: Int,
    val wasPlaying: Boolean,
    val clearMs: Long,
    val releaseMs: Long,
    val prepared: Boolean,
    val slowReleaseSnapshot: PlaybackThreadSnapshot?,
)
