/*
 * Fetches every ambience sound from the repository, then fills the fragment's adapter on the main
 * thread.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AmbienceSoundsLoadAction(
    val fragment: AmbienceSoundsFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val list = fragment.ambientViewModel.ambientRepository.getAll()
        withContext(Dispatchers.Main) {
            fragment.getAmbienceAdapter().submitItems(list)
            // indexOfFirst yields -1 when no item is default; for example, three non-default items
            // give -1.
            fragment.getAmbienceAdapter().setSelectedPosition(list.indexOfFirst { it.isDefault })
        }
    }
}
