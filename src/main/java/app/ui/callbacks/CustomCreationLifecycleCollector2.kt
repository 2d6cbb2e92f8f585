/*
 * Runs the creation-state collector whenever the fragment's view lifecycle reaches STARTED,
 * cancels it when the view stops, and restarts it on the next start; collect suspends until that
 * lifecycle is destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle.State as LifecycleState
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import com.project.rbxproject.ui.fragments.collectCustomCreationState

/** Runs the creation-screen collector via repeatOnLifecycle on the view lifecycle owner. */
internal class CustomCreationLifecycleCollector2(
    private val fragment: CustomCreationFragment
) {
    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(LifecycleState.STARTED) { collectCustomCreationState(fragment.beatViewModel, fragment) }
    }
}
