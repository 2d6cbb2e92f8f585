package app.playback

import app.flags.FlagRunnable
import com.project.rbxproject.MainActivity
import com.revenuecat.purchases.CustomerInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/**
 * Checks the customer's active entitlements after a purchase and resumes the waiting
 * coroutine with the result; a failed check increments [counter].
 */
class NordezaRepositoryCore(
    index: Int,
    val activity: MainActivity,
    val defaultProductId: String,
    val continuation: CancellableContinuation<Boolean>,
    val counter: Ref.IntRef
) : (CustomerInfo) -> Unit {
    override fun invoke(customerInfo: CustomerInfo) {
        val info = customerInfo

        val repo = activity.subscriptionRepository
        // The repository is updated before the check, whatever the result.
        repo.onCustomerInfoUpdated(info)

        // Any active entitlement counts as premium.
        val isPremiumConfirmed = !info.entitlements.active.isEmpty()

        if (isPremiumConfirmed) {
            val purchaseTokens = info.allPurchasedProductIds
            // Falls back to the default product id when nothing was purchased
            val firstPurchase = if (purchaseTokens.isEmpty()) null else purchaseTokens.iterator().next()
            val fps = firstPurchase ?: this.defaultProductId
            activity.runOnUiThread(
                FlagRunnable(activity, 10, fps)
            )
            continuation.resume(true)
        } else {
            // Only a failed check increments the counter. The continuation is resumed once on
            // either path.
            this.counter.element++
            continuation.resume(false)
        }
    }

}
