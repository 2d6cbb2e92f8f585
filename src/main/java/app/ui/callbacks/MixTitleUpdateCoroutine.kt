package app.ui.callbacks

import app.viewmodel.mixRenameActivityUpdate
import com.project.rbxproject.room.Mixes.MixObject
import com.project.rbxproject.ui.fragments.MixFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the edited mix, passes the new title on by mix id, then refreshes the item on the main thread.
 */
class MixTitleUpdateCoroutine(
    private val fragment: MixFragment,
    private val mixObj: MixObject,
    private val mixId: String
) {
    suspend fun run() {
        val v = fragment

        // This runs on the caller's dispatcher. Only refreshItem is switched to Main, because
        // views must be touched on the main thread.
        v.upgradeViewModel.mixRepository.mixDao.update(mixObj)

        val mixIdInt = mixObj.mixId
        // A mix with a null mixId is saved but not renamed. A null title is passed as "".
        if (mixIdInt != null) {
            v.mixViewModel.mixRenameActivityUpdate(mixIdInt, mixObj.mixTitle ?: "", mixId)
        }

        withContext(Dispatchers.Main) {
            v.refreshItem(mixObj)
        }
    }
}
