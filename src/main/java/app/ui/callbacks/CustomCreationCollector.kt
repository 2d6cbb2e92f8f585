/*
 * Collects the custom beat view model's state flow and passes each emitted value to a
 * CreationStateObserver bound to the fragment.
 */
package app.ui.callbacks

import app.viewmodel.RepositoryViewModel
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import kotlinx.coroutines.CoroutineScope

class CustomCreationCollector(
    val fragment: CustomCreationFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val s = CustomCreationFragment.decimalFormat
        // The cast throws ClassCastException when customBeatViewModel is not a
        // RepositoryViewModel.
        val first = (fragment.customBeatViewModel as RepositoryViewModel).state
        val collector = CreationStateObserver(fragment, 0)
        first.collect(collector)
    }
}
