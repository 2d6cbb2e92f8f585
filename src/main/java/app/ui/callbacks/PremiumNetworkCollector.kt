package app.ui.callbacks

import com.project.rbxproject.ui.fragments.PremiumFragment

class PremiumNetworkCollector(private val fragment: PremiumFragment) {

    suspend fun collect() {
        val networkMonitor = fragment.networkMonitor
        val flow = J8.c0_2.l(
            J8.w_2(networkMonitor.isConnected, 0)
        )
        val suspendCollector = PremiumStateObserver(fragment, 1)
        val switchingCollector = SwitchingSuspendInvoker(suspendCollector, 0)
        // Suspends while the connectivity flow emits, handing each value through
        // SwitchingSuspendInvoker to PremiumStateObserver kind 1.
        flow.collect(switchingCollector)
    }
}
