package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MusicSoundsFragment

/**
 * Collects the sounds state flow of [MusicSoundsFragment].
 */
class MusicSoundsFlowCollector(private val fragment: MusicSoundsFragment) {
    suspend fun collect() {
        // Suspends until collection ends or the calling coroutine is cancelled.
        fragment.viewModel.playingSoundIdsState.collect(MusicSoundsCollector(fragment, 0))
    }
}
