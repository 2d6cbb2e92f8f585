package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MusicSoundsFragment
import kotlinx.coroutines.CoroutineScope

class MusicSoundsRefreshCoroutine(val fragment: MusicSoundsFragment, val resultCode: Int?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        fragment.soundsAdapter?.updateItems(fragment.sounds)
        // A null or any other result code only refreshes the displayed items.
        if (resultCode == null || resultCode != -100) {
            return
        }
        // Result code -100 asks for a reload of the stored items.
        val adapter = fragment.soundsAdapter
        if (adapter != null) {
            val storedItems = fragment.soundsViewModel.repository.loadAll()
            adapter.setStoredItems(storedItems as List<*>)
        }
        // Refreshed again so the list reflects the reloaded stored items.
        fragment.soundsAdapter?.updateItems(fragment.sounds)
    }
}
