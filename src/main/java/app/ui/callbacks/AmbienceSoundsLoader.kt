/*
 * Refreshes every row of the fragment's ambient sounds adapter. Only when ambienceId is -100 does
 * it also load ids through DownloadableFileNamesLoader, apply them to the adapter and refresh all
 * rows again.
 */
package app.ui.callbacks

import app.repository.DownloadableFileNamesLoader
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment

class AmbienceSoundsLoader(
    private val fragment: AmbienceSoundsFragment,
    private val ambienceId: Int?
) {

    suspend fun load() {
        val adapter = fragment.ambientSoundsAdapter
        if (adapter != null) {
            adapter.notifyItemRangeChanged(0, adapter.items.size)
        }

        val ID = ambienceId
        if (ID != null && ID == -100) {
            fragment.ambientSoundsAdapter?.let { adapterRef ->
                // The ids of the sounds still to download; null (the read failed) keeps the old ones.
                val selectedIds = DownloadableFileNamesLoader(fragment.ambientViewModel.ambientRepository).load()
                if (selectedIds != null) adapterRef.setSelectedIds(selectedIds)
            }
            // This second refresh comes after setSelectedIds, so the rows rebind with the new
            // selection.
            fragment.ambientSoundsAdapter?.let { adapterRef ->
                adapterRef.notifyItemRangeChanged(0, adapterRef.items.size)
            }
        }
    }
}
