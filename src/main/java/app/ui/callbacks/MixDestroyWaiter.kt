/*
 * Suspends until the fragment's view lifecycle is destroyed, because repeatOnLifecycle reruns the
 * endless block on each start and returns only at destruction.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.MixFragment
import kotlinx.coroutines.awaitCancellation

internal suspend fun waitForMixDestroy(fragment: MixFragment) {
    fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        awaitCancellation()
    }
}
