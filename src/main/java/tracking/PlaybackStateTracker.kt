package tracking

/** The last published playback state and when playing last began; keeps the last [capacity] states. */
class PlaybackStateTracker(private val capacity: Int) {
    /** Elapsed-realtime of the last move into PLAYING; -1 before the first. */
    var playingSinceMs: Long = -1L

    private val history = ArrayDeque<Int>()

    var lastState: Int? = null
        set(value) {
            field = value
            if (value != null) {
                if (history.size == capacity) history.removeFirst()
                history.addLast(value)
            }
        }
}
