package app.playback

/** Written from its caller (MainDestinationListener, kind 1): gives the flag it was made with. */
class FlagSupplier(private val kind: Int, private val flag: Boolean) : () -> Any? {
    override fun invoke(): Any? = flag
}
