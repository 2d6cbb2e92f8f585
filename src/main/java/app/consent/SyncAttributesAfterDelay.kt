/*
 * After the host's attribute sync delay, asks RevenueCat to sync attributes and offerings, then
 * reports success or failure to the host through onAttributesSynced.
 */
package app.consent

import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.interfaces.SyncAttributesAndOfferingsCallback
import kotlinx.coroutines.delay

class SyncAttributesAfterDelay(private val host: AdTrackingManager) {
        suspend operator fun invoke() {
        delay(host.attributeSyncDelayMillis)
        val onFinished: (Boolean) -> Unit = { synced -> host.onAttributesSynced(synced) }
        // Without a configured RevenueCat instance there is nothing to sync.
        if (!Purchases.isConfigured) {
            onFinished(false)
        } else {
            // The result arrives through this callback, possibly after invoke has returned, and
            // any error reports false.
            Purchases.sharedInstance.syncAttributesAndOfferingsIfNeeded(object : SyncAttributesAndOfferingsCallback {
                override fun onSuccess(offerings: Offerings) = onFinished(true)
                override fun onError(error: PurchasesError) = onFinished(false)
            })
        }
    }
}
