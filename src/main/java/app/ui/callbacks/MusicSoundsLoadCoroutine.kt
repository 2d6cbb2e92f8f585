package app.ui.callbacks

import app.repository.fetchDownloadQueue
import com.project.rbxproject.ui.fragments.MusicSoundsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the sounds of [MusicSoundsFragment] and hands them to
 * [MusicSoundsUiBlock] on the main dispatcher.
 */
class MusicSoundsLoadCoroutine(private val fragment: MusicSoundsFragment) {

    suspend fun invoke() {
        // The music sounds still to download (locked ones only for pro) are read on the caller's
        // dispatcher; only the UI hand-off below switches to Main.
        val sounds = fetchDownloadQueue(fragment.viewModel.ambientRepository, false, fragment.subscriptionRepository.hasProAccess())
        withContext(Dispatchers.Main) {
            MusicSoundsUiBlock(fragment, sounds).invoke()
        }
    }
}
