package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MusicSoundsFragment

/**
 * The music screen's hand-off of the sounds still to download (AmbienceSoundsLoader of the music
 * tab): the adapter marks them for the download arrow. A null list (the read failed) changes nothing.
 */
class MusicSoundsUiBlock(
    private val fragment: MusicSoundsFragment,
    private val soundIds: List<String>?,
) {
    operator fun invoke() {
        if (soundIds != null) {
            fragment.ambientAdapter?.updateSelection(soundIds)
        }
    }
}
