/*
 * While launch suspends, this restarts SpecialOfferNetworkCollector2 each time the view lifecycle
 * reaches STARTED. It cancels that collector whenever the lifecycle falls below STARTED.
 */
package app.premium

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.premium.SpecialOfferActivityFragment

class SpecialOfferLifecycleLauncher3(private val fragment: SpecialOfferActivityFragment) {
    suspend fun launch() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            SpecialOfferNetworkCollector2(fragment).collect()
        }
    }
}
