/*
 * Receives a RevenueCat restore callback result and handles it according to kind. On failure it
 * shows a failure toast and tracks purchase_failure. On success it passes the CustomerInfo to the
 * subscription repository and tracks purchase_restored, including whether any entitlement is
 * active. It then either dismisses the checking toast and treats the first active entitlement as a
 * purchase, or shows a nothing-found toast.
 */
package app.playback

import app.home.model.RestorePath
import app.navigation.ToastMessageFunction
import app.repository.SubscriptionRepository
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError

/** Handles a restore result: kind 0 is the failure callback, any other kind the success callback. */
class RestoreResultHandler(
    private val activity: MainActivity,
    private val sourceScreen: String,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                val error = result as PurchasesError
                activity.runUiStep(
                    "restore failed toast",
                    ToastMessageFunction(activity.getString(R.string.restore_purchases_failed_message), 2),
                )
                activity.mixpanelWrapper.trackEventWithProperties(
                    "purchase_failure",
                    mapOf("error_message" to error, "source_screen" to sourceScreen) +
                        activity.payerAtRiskTelemetry.subscriptionAttributes(),
                )
            }
            else -> {
                val customerInfo = result as CustomerInfo
                (activity.subscriptionRepository as SubscriptionRepository).onCustomerInfoUpdated(customerInfo)
                // success means at least one entitlement is active. Both is_pro and
                // has_active_entitlements carry this same value as a string.
                val success = !customerInfo.entitlements.active.isEmpty()
                activity.mixpanelWrapper.trackEventWithProperties(
                    "purchase_restored",
                    mapOf(
                        "is_pro" to success.toString(),
                        "has_active_entitlements" to success.toString(),
                        "source_screen" to sourceScreen,
                    ) + activity.payerAtRiskTelemetry.subscriptionAttributes(),
                )
                if (success) {
                    activity.runUiStep(
                        "restore checking toast dismissal",
                        CompletionDispatcher1(16),
                    )
                    // success guarantees the map is non-empty, so first() does not throw. With
                    // several active entitlements, the one picked follows the map's iteration
                    // order.
                    val product = customerInfo.entitlements.active.keys.first()
                    activity.onSubscriptionPurchased(product, true, RestorePath.RESTORE_BUTTON)
                } else {
                    activity.runUiStep(
                        "restore found nothing toast",
                        ToastMessageFunction(activity.getString(R.string.restore_purchases_nothing_message), 3),
                    )
                }
            }
        }
    }
}
