/*
 * Starts the special offer availability collection on the fragment's view lifecycle, rerunning
 * SpecialOfferNetworkCollector each time the view reaches STARTED and cancelling it when the view
 * drops below that state.
 */
package app.premium

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.premium.SpecialOfferActivityFragment
import kotlinx.coroutines.CoroutineScope

class SpecialOfferLifecycleLauncher2(private val fragment: SpecialOfferActivityFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        this.fragment.viewLifecycleOwner
            .repeatOnLifecycle(Lifecycle.State.STARTED, SpecialOfferNetworkCollector(this.fragment))
    }
}
