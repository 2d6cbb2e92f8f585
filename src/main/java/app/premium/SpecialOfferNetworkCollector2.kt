/*
 * Collects a flow built from networkMonitor.isConnected and passes its values to
 * SpecialOfferCollector mode 1, wrapped in SwitchingSuspendInvoker with 19.
 */
package app.premium

import app.ui.callbacks.SwitchingSuspendInvoker
import com.project.rbxproject.premium.SpecialOfferActivityFragment

class SpecialOfferNetworkCollector2(private val fragment: SpecialOfferActivityFragment) {
    suspend fun collect() {
        J8.c0_2.l(J8.w_2(fragment.networkMonitor.isConnected, 0)).collect(SwitchingSuspendInvoker(SpecialOfferCollector(fragment, 1), 19))
    }
}
