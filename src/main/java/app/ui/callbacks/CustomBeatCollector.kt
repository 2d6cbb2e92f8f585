/*
 * Suspends while it collects the library view model's mixes flow into a kind-2
 * CustomBeatFlowCollector.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CustomBeatFragment

internal suspend fun CustomBeatCollector(instance: CustomBeatFragment) {
    instance.libraryViewModel.mixes.collect(CustomBeatFlowCollector(2, instance))
}
