/*
 * Collects the beat library search flows only while the fragment's view is started, and starts the
 * collection again on each restart.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment

internal class SearchBeatLibraryLifecycleJob(
    private val fragment: SearchBeatLibraryFragment
) {
    suspend operator fun invoke() {
        // Stopping the view cancels the running collect().
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            SearchBeatLibraryFlowCollector(fragment).collect()
        }
    }
}
