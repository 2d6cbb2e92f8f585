package app.playback

import android.util.Log
import app.core.RevenueCatErrors as CrashlyticsHelper
import com.revenuecat.purchases.PurchasesError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Logs a failed purchase sync retry and resumes the waiting coroutine with `false`.
 */
class PurchaseSyncRetry(
    val retryCount: Int,
    val continuation: CancellableContinuation<Boolean>
) : (PurchasesError) -> Unit {
    override fun invoke(error: PurchasesError) {
        Log.e("ContentValues", "Sync purchases retry $retryCount failed: ${error.message}")

        CrashlyticsHelper.logFailure(error, "syncPurchasesRetry")

        // A failed retry resumes with false rather than throwing. A second resume would throw.
        continuation.resume(false)
    }
}
