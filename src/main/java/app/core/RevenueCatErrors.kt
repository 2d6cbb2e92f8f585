/*
 * Logs RevenueCat purchase errors. Codes treated as quiet produce only a warning, and any other
 * code produces an error log with a formatted description.
 */
package app.core

import timber.log.Timber as Log2
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode

object RevenueCatErrors {

    /** Logs a warning and returns true when the error's code is one of [quietCodes]. */
    fun isQuiet(site: String, error: PurchasesError, quietCodes: Set<PurchasesErrorCode>): Boolean {
        if (quietCodes.contains(error.code)) {
            Log2.w("RC $site skipped: RevenueCat unreachable or unavailable (${error.code})")
            return true
        }
        return false
    }

    fun logFailure(error: PurchasesError, site: String) {
        // A network error is only warned about and is never logged as an error.
        if (isQuiet(site, error, setOf(PurchasesErrorCode.NetworkError))) {
            return
        }
        Log2.e(
            Throwable("RevenueCat $site failed: ${error.code}"),
            "RC $site: ${PurchaseErrorFormatter.describe(error)}",
        )
    }
}
