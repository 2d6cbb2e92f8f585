/*
 * Restarts the home view block each time the fragment's view lifecycle reaches STARTED.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.HomeFragment

/**
 * Runs [HomeViewLifecycleBlock] on the view lifecycle of [HomeFragment].
 */
class HomeViewLifecycleCoroutine(private val fragment: HomeFragment) {

    suspend fun invoke() {
        // Suspends until the view lifecycle is destroyed, cancelling the block whenever it drops
        // below STARTED.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            HomeViewLifecycleBlock(fragment).invoke()
        }
    }
}
