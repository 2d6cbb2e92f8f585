/*
 * Handles the two outcomes of a customer-info fetch, with one instance per kind, each invoked with
 * the matching payload. Both paths clear owner's listening flag, set playAnswerReceived and then
 * call markOwnershipReady. The error path may then also report the failure, while the success path
 * first copies plan, lifetime, subscription and pro data from the info onto owner.
 */
package app.repository

import app.core.PurchaseErrorFormatter
import app.core.RevenueCatErrors
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode

/**
 * Callbacks for `fetchCustomerInfo`: [kind] 0 handles a [PurchasesError], any
 * other value a fetched [CustomerInfo]. Both mark ownership ready on [owner].
 */
class SubscriptionCallback(
    val owner: SubscriptionRepository,
    val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // The cast is unconditional, so a payload other than a PurchasesError throws
                // ClassCastException here.
                val error = p1 as PurchasesError
                owner.listening = false
                owner.playAnswerReceived = true
                owner.markOwnershipReady()
                // Network errors are not reported.
                if (!RevenueCatErrors.isQuiet("fetchCustomerInfo", error, setOf(PurchasesErrorCode.NetworkError))) {
                    val detail = PurchaseErrorFormatter.describe(error)
                    val cause = Exception("RevenueCat error: $detail")
                    // This local kind shadows the constructor field. PurchaseCancelledError maps
                    // to USER_CANCELLED and any other code maps to VERIFICATION_FAILED.
                    val kind = when (error.code) {
                        PurchasesErrorCode.PurchaseCancelledError ->
                            AppError.PremiumError.PremiumErrorType.USER_CANCELLED
                        else -> AppError.PremiumError.PremiumErrorType.VERIFICATION_FAILED
                    }
                    ErrorHandler.handle(
                        AppError.PremiumError(
                            "Unable to verify subscription status. Please try again.",
                            cause,
                            kind
                        ),
                        "SubscriptionRepository.fetchCustomerInfo"
                    )
                }
            }
            else -> {
                val customerInfo = p1 as CustomerInfo
                owner.listening = false
                // The info is stored before the update calls below, and each of them receives this
                // same object.
                owner.lastCustomerInfo = customerInfo
                owner.reportRenewalState(customerInfo)
                owner.updatePlanType(customerInfo)
                owner.updateLifetimeOwned(customerInfo)
                owner.updateSubscriptionStatus(customerInfo)
                // Pro status follows whether any entitlement is active.
                val hasPremium = customerInfo.entitlements.active.isNotEmpty()
                // Set before playAnswerReceived and markOwnershipReady, so pro status is already
                // applied when readiness is signalled.
                owner.setProStatus(hasPremium)
                owner.playAnswerReceived = true
                owner.markOwnershipReady()
            }
        }
    }
}
