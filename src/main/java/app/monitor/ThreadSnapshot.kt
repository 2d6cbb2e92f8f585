/*
 * Holds a playback thread's name, state and top stack frames as strings.
 */
package app.monitor

data class PlaybackThreadSnapshot(
    val threadName: String,
    val threadState: Thread.State,
    val topFrames: List<String>
)
