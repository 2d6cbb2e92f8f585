package app.home.model

/**
 * A finished session: why it ended, the fade-out used ([fadeOutMs]), the
 * seconds actually audible ([secondsAudible]) and the number of pauses
 * ([pauseCount]).
 */
data class End(val reason: EndReason, val fadeOutMs: Long, val secondsAudible: Long, val pauseCount: Int) : FadeCommand
