/*
 * Each time the fragment's view lifecycle reaches STARTED, calls
 * BelreniaCollectCoroutine(fragment), and cancels that block when the view drops below STARTED.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.BelreniaFragment
import kotlinx.coroutines.CoroutineScope

class BelreniaLifecycleAction(
    val fragment: BelreniaFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val owner = fragment.viewLifecycleOwner
        val state = Lifecycle.State.STARTED
        val block: suspend CoroutineScope.() -> Unit = { BelreniaCollectCoroutine(fragment) }
        // Suspends until the view lifecycle is destroyed.
        owner.repeatOnLifecycle(state, block)
    }
}
