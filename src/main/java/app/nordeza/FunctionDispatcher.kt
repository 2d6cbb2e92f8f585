/*
 * Implements a one-argument function whose behaviour is picked by the integer kind given at
 * construction. Each branch casts its argument to the type it needs. Every kind that does not
 * return early falls through to Unit.
 */
package app.nordeza

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import app.core.RevenueCatErrors as PurchaseErrorReporter
import app.serialization.DescriptorBuilder
import com.project.rbxproject.MainActivity
import com.revenuecat.purchases.PurchasesError

// Shared single-argument functions, selected by kind.
class FunctionDispatcher(
    val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(o: Any?): Any? {
        // Kinds with no branch, such as 4, also return Unit. An argument of the wrong type for a
        // matched kind throws ClassCastException.
        when (kind) {
            1 -> {
                return 300L
            }
            2 -> {
                return (o as Throwable).cause
            }
            3 -> {
                // Formats as two uppercase hex digits: byte 10 gives "0A", and a negative byte
                // such as -1 gives "FF".
                return "%02X".format(o as Byte)
            }
            5 -> {
                o as DescriptorBuilder
            }
            15 -> {
                PurchaseErrorReporter.logFailure(o as PurchasesError, "billingMessageRefresh")
            }
            16 -> {
                val mainActivity = o as MainActivity
                mainActivity.shownToast?.cancel()
            }
            17 -> {
                val mainActivity = o as MainActivity
                // Shows the consent sheet only while the activity is at least RESUMED, so a call
                // arriving after a pause does nothing.
                if (mainActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    mainActivity.maybeShowAdConsentSheet()
                }
            }
            18 -> {
                val purchasesError = o as PurchasesError
                Log.e("ContentValues", "Sync purchases failed: ${purchasesError.message}")
                PurchaseErrorReporter.logFailure(purchasesError, "syncPurchases")
            }
            28 -> {
                o as Context
                return emptyList<Any>()
            }
        }
        return Unit
    }
}
