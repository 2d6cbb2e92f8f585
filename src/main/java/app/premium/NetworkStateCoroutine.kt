package app.premium

import com.project.rbxproject.premium.PremiumActivityFragment
import kotlinx.coroutines.flow.filter

/**
 * Only connected states reach the kind 1 collector, and losses of connection are ignored.
 */
internal suspend fun observeNetwork(f: PremiumActivityFragment) {
    // Reload prices each time the connection comes back
    f.analyticsHelper.isConnectedState
        .filter { isConnected -> isConnected }
        .collect(PaywallCollector(f, 1))
}
