package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MixFragment

/**
 * The mixes screen's collector (MixLifecycleLauncher runs it with the view's lifecycle): the saved
 * mixes go into the screen's list as they change.
 */
class ComponentUpdater(private val fragment: MixFragment) {
    suspend fun collectAll() {
        fragment.upgradeViewModel.mixes.collect { mixes ->
            val adapter = fragment.mixAdapter ?: return@collect
            adapter.items = mixes
            adapter.notifyDataSetChanged()
        }
    }
}
