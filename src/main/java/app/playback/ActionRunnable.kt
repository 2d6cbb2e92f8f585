package app.playback

/** Written from its caller (MainDestinationListener, kind 0): runs the action it was made with. */
class ActionRunnable(private val action: () -> Any?, private val kind: Int) : Runnable {
    override fun run() {
        action()
    }
}
