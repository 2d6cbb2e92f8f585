package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.MixFragment

// Runs the mix component collector bound to the fragment's view lifecycle.
class MixLifecycleLauncher(private val fragment: MixFragment) {
    suspend fun launch() {
        // Each run of the block builds a fresh updater, so no collector state carries over.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ComponentUpdater(fragment).collectAll()
        }
    }
}
