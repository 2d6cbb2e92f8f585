/*
 * Ties a block that creates a SearchBeatLibrarySubscriptionCoroutine to the view lifecycle: it
 * starts on reaching STARTED, is cancelled on falling below, and restarts on the next start.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import kotlinx.coroutines.CoroutineScope

class SearchBeatLibraryLifecycleCoroutine(private val fragment: SearchBeatLibraryFragment) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            SearchBeatLibrarySubscriptionCoroutine(fragment)
        }
    }
}
