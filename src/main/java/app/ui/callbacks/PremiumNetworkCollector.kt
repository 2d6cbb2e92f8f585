package app.ui.callbacks

import com.project.rbxproject.ui.fragments.PremiumFragment
import kotlinx.coroutines.flow.filter

class PremiumNetworkCollector(private val fragment: PremiumFragment) {

    suspend fun collect() {
        val networkMonitor = fragment.navigationHelper
        val flow = networkMonitor.isConnected.filter { it }
        val suspendCollector = PremiumStateHandler(fragment, 1)
        val switchingCollector = suspendCollector
        // Suspends while the connectivity flow emits, handing each regained connection to
        // PremiumStateHandler kind 1, which reloads missing prices.
        flow.collect(switchingCollector)
    }
}
