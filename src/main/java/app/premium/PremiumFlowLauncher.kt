/*
 * Runs the purchase-state collection only while the fragment's view lifecycle is at least STARTED,
 * cancelling it on stop and starting a fresh collection on each restart.
 */
package app.premium

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.premium.PremiumActivityFragment
import kotlinx.coroutines.CoroutineScope

internal class PremiumFlowLauncher(private val fragment: PremiumActivityFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(viewScope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, PremiumFlowCollector(fragment))
    }
}
