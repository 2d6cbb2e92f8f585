/*
 * Collects the settings view model's mixes into a CreationStateObserver tagged 2, suspending until
 * collection ends.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CustomCreationFragment

suspend fun CustomCreationFlowCollectorTwo(fragment: CustomCreationFragment
) {
    val mixes = fragment.settingsViewModel.mixes
    mixes.collect(CreationStateObserver(fragment, 2))
}
