/*
 * Collects the creation view model's dataStore into a CreationStateObserver tagged 1, suspending
 * until collection ends.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CustomCreationFragment

suspend fun CustomCreationFlowCollector(fragment: CustomCreationFragment
) {
    val dataStore = fragment.creationViewModel.dataStore
    dataStore.collect(CreationStateObserver(fragment, 1))
}
