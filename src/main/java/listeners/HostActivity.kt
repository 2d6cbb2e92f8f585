package listeners

/** What the sound screens and the play-page sheet ask of the activity that hosts them. */
interface HostActivity {
    fun onTabSelected(position: Int)

    fun updateMusicNotification(text: String)

    fun onPlayedSoundsChanged(count: Int)

    fun openPlayedSounds()

    fun openPaywall()
}
