/*
 * Saves a copy of a mix that differs only in its title, keeping the old title when none is given.
 * The database update and the rename-activity update run in a coroutine launched on IO in the
 * view's lifecycle scope. That launch returns without waiting, so the main-thread notification of
 * adapter row nextMixId is not ordered after the save.
 */
package app.ui.callbacks

import androidx.lifecycle.lifecycleScope
import com.project.rbxproject.room.Mixes.MixObject
import com.project.rbxproject.ui.fragments.MixFragment
import app.viewmodel.mixRenameActivityUpdate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Copies [selectedMix] under the title [selectedMixTitle], saves the copy on the IO
 * dispatcher and then switches to the main dispatcher.
 */
suspend fun MixFragmentSaveCoroutine(
    mixFragment: MixFragment,
    selectedMix: MixObject,
    selectedMixTitle: String?,
    nextMixId: Int,
) {
    val updatedMixObj = MixObject(
        selectedMix.mixId,
        selectedMixTitle ?: selectedMix.mixTitle,
        selectedMix.nordeZaObject,
        selectedMix.nordeZaVolumeProgress,
        selectedMix.ambientItems,
        selectedMix.isBinauralBeatSelected,
        selectedMix.totalSounds
    )
    // The old name comes from the fragment's current selection, not from selectedMix, and is null
    // when nothing is selected.
    val oldName: String? = mixFragment.selectedMix?.mixTitle
    mixFragment.getViewLifecycleOwner().lifecycleScope.launch(Dispatchers.IO) {
        mixFragment.upgradeViewModel.mixRepository.mixDao.update(updatedMixObj)
        // With a null mixId the rename update is skipped after the row update. A null title is
        // passed as "".
        mixFragment.mixViewModel.mixRenameActivityUpdate(updatedMixObj.mixId ?: return@launch, selectedMixTitle.orEmpty(), oldName)
    }
    withContext(Dispatchers.Main) { mixFragment.mixAdapter?.notifyItemChanged(nextMixId) }
}
