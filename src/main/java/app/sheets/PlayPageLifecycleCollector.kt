/*
 * Launches a coroutine that clears the fragment's pendingValue and then passes each state emitted
 * by the playback coordinator's stateView to a kind-0 PlayPageStateCollector.
 */
package app.sheets

import androidx.lifecycle.lifecycleScope
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Collects the fragment's mix state into a [PlayPageStateCollector] bound to the
 * fragment's view lifecycle.
 */
class PlayPageLifecycleCollector(
    val fragment: PlayPageBottomSheetDialogFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val owner = fragment.viewLifecycleOwner
        // invoke returns right after the launch; collection keeps running until the view lifecycle
        // scope is cancelled.
        owner.lifecycleScope.launch {
            fragment.pendingValue = null
            val playerEngine =
                fragment.mixPlaybackCoordinator
            val stateFlow =
                playerEngine.stateView
            stateFlow.collect(PlayPageStateCollector(fragment, 0))
        }
    }
}
