package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MusicSoundsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the sounds of [MusicSoundsFragment] and hands them to
 * [MusicSoundsUiBlock] on the main dispatcher.
 */
class MusicSoundsLoadCoroutine(private val fragment: MusicSoundsFragment) {

    suspend fun invoke() {
        // getSounds runs on the caller's dispatcher; only the UI hand-off below switches to Main.
        val sounds = fragment.getViewModel().ambientRepository.getSounds()
        withContext(Dispatchers.Main) {
            MusicSoundsUiBlock(fragment, sounds).invoke()
        }
    }
}
