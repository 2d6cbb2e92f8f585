/*
 * Counts the saved mixes and then does one of two things. A user with three or more mixes and no
 * pro access only gets the layer-rate label updated. Everyone else gets the save sheet with the
 * next default name.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CustomFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

suspend fun mixLoadCoroutine(customFragment: CustomFragment) {
    val mixMap = customFragment.playerViewModel.mixes
    // first() suspends until the mixes flow emits once. With two mixes, the name becomes Mix 3.
    val index = mixMap.first().size
    // A null repository counts as no pro access.
    if (customFragment.subscriptionRepository?.hasProAccess() != true && index >= 3) {
        withContext(Dispatchers.Main) {
            customFragment.updateLayerRateLabelUI(index)
        }
        return
    }
    val sb = "Mix ${index + 1}"
    withContext(Dispatchers.Main) {
        SaveMixSheetCoroutine(customFragment, sb)
    }
}
