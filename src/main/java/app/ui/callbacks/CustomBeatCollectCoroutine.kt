/*
 * Suspends while collecting the mix data store into a kind-1 CustomBeatFlowCollector for this
 * fragment.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CustomBeatFragment

internal suspend fun customBeatCollectCoroutine(fragment: CustomBeatFragment) {
    fragment.mixViewModel.dataStore.collect(
        CustomBeatFlowCollector(1, fragment)
    )
}
