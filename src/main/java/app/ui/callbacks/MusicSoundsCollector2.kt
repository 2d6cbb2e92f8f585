/*
 * Collects the view model's sounds state into a kind-3 MusicSoundsCollector, suspending while
 * collection runs.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MusicSoundsFragment

class MusicSoundsCollector2(private val fragment: MusicSoundsFragment) {

    suspend fun collect() {
        fragment.viewModel.soundsState.collect(MusicSoundsCollector(fragment, 3))
    }
}
