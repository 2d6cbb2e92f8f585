/*
 * Each time the injected lifecycle owner reaches STARTED, runs beatCategoryLoader for the
 * fragment. repeatOnLifecycle cancels that run on STOPPED and suspends until the owner is
 * destroyed, and the passed scope is unused.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.BeatListFragment
import androidx.lifecycle.LifecycleOwner as ViewLifecycleOwner
import kotlinx.coroutines.CoroutineScope

class BeatListLifecycleLambda(
    private val lifecycleOwner: ViewLifecycleOwner,
    private val fragment: BeatListFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { beatCategoryLoader(fragment) }
    }
}
