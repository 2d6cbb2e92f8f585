package app.session

/**
 * What a custom session's player is doing, published through [SessionStateHolder].
 */
sealed class PlaybackEvent

/** No session is playing. */
object IdleEvent : PlaybackEvent()

/** A session step is playing (or paused) with this much of it left. */
data class ProgressEvent(
    val currentBeatIndex: Int,
    val remainingDurationMs: Long,
    val totalBeatDurationsList: List<Long>,
    val beatTitles: List<String>,
    val isPaused: Boolean,
) : PlaybackEvent()

/** The last step of the session has ended. */
object FinishedEvent : PlaybackEvent()
