/*
 * Runs customSessionCollector for the fragment each time its view lifecycle reaches STARTED, and
 * cancels it on STOPPED. The call suspends until that lifecycle is destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.CustomSessionFragment
import kotlinx.coroutines.CoroutineScope

internal class CustomSessionLifecycleLambda(
    private val fragment: CustomSessionFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { customSessionCollector(fragment) }
    }
}
