package app.premium

import com.project.rbxproject.premium.PremiumActivityFragment
import kotlinx.coroutines.flow.filter

/**
 * Only connected states reach the kind 1 collector, and losses of connection are ignored.
 */
internal suspend fun observeNetwork(f: PremiumActivityFragment) {
    // Reload prices each time the connection comes back
    J8.c0_2.l(J8.w_2(f.analyticsHelper.isConnectedState, 0))
        .filter { isConnected -> isConnected }
        .collect(PaywallCollector(f, 1))
}
