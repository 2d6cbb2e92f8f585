package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.BeatListFragment

// Runs the beat list loader bound to the fragment's view lifecycle.
class BeatListLifecycleLauncher(private val fragment: BeatListFragment) {
    suspend fun launch() {
        // Each run of the block builds a fresh loader, so no loader state carries over.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            BeatListCategoryLoader(fragment).run()
        }
    }
}
