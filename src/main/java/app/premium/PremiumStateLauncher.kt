/*
 * Calls observeNetwork with the fragment each time its view lifecycle reaches STARTED, and cancels
 * that call whenever the view falls below STARTED.
 */
package app.premium

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.premium.PremiumActivityFragment
import kotlinx.coroutines.CoroutineScope

internal class PremiumStateLauncher(private val fragment: PremiumActivityFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(viewScope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { observeNetwork(fragment) }
    }
}
