/*
 * Feeds the beat list adapter from the view model's beat resources. Collection restarts each time
 * the fragment's view lifecycle reaches STARTED and is cancelled when it drops below that state.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.BeatListFragment
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** Collects beat list resources while the view lifecycle is active. */
internal suspend fun collectBeatList(fragment: BeatListFragment) {
    // Suspends until the view lifecycle is destroyed, so the calling coroutine stays busy for the
    // whole life of the view.
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        coroutineScope {
            launch {
                fragment.viewModel.beatResources
                    .flowWithLifecycle(fragment.viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                    .collectLatest { resources ->
                        fragment.beatListAdapter.submitList(resources)
                    }
            }
        }
    }
}
