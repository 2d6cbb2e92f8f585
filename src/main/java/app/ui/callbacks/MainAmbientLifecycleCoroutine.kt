/*
 * Each time the fragment's view lifecycle reaches STARTED, runs a block that builds a
 * MainAmbientSubscriptionCoroutine. The block is cancelled below STARTED, and this call suspends
 * until the lifecycle is destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.MainAmbientFragment
import kotlinx.coroutines.CoroutineScope

class MainAmbientLifecycleCoroutine(private val fragment: MainAmbientFragment) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED,
            { MainAmbientSubscriptionCoroutine(fragment) }
        )
    }
}
