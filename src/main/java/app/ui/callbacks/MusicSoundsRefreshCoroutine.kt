/*
 * Refreshes the ambient adapter's items from the fragment and, for result code -100, also
 * reapplies the stored selection before refreshing a second time.
 */
package app.ui.callbacks

import app.repository.DownloadableFileNamesLoader
import com.project.rbxproject.ui.fragments.MusicSoundsFragment
import kotlinx.coroutines.CoroutineScope

class MusicSoundsRefreshCoroutine(val fragment: MusicSoundsFragment, val resultCode: Int?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        fragment.ambientAdapter?.updateItems(fragment.currentAmbientSounds)
        // A null code or any other code ends here, after the single refresh.
        if (resultCode == null || resultCode != -100) {
            return
        }
        // Result code -100 asks for a reload of the stored items.
        val adapter = fragment.ambientAdapter
        if (adapter != null) {
            val storedItems = DownloadableFileNamesLoader(fragment.viewModel.ambientRepository).load()
            if (storedItems != null) adapter.updateSelection(storedItems)
        }
        // This second refresh runs only after the selection update and is skipped for all other
        // codes.
        fragment.ambientAdapter?.updateItems(fragment.currentAmbientSounds)
    }
}
