/*
 * Checks how PurchaseResultHandler reports a failed purchase inside a fully set up MainActivity.
 * Each test builds a PurchasesError from one error code, invokes the handler with it and a
 * cancelled flag, idles the main looper, then reads the latest toast, the repository's
 * purchaseState and the PURCHASE_FLOW_STARTED_AT marker. setUp fetches the current offering
 * through the shared Purchases instance after the activity's setup and keeps its monthly package
 * for the handler.
 */
package premium

import android.os.Looper
import app.playback.PurchaseResultHandler
import app.repository.ErrorResult
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.getOfferingsWith
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** How a failed purchase is reported: the store's error code picks the message and the paywall state. */
@RunWith(RobolectricTestRunner::class)
class PurchaseErrorTest {
    private lateinit var activity: MainActivity
    private lateinit var monthly: Package

    @Before
    fun setUp() {
        // setup() runs the activity through its lifecycle; the idle that follows lets work it
        // posted to the main thread finish before offerings are requested.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        var offerings: Offerings? = null
        // The error callback is ignored, so if no offerings arrive the !! below fails setUp
        // instead.
        Purchases.sharedInstance.getOfferingsWith({}, { offerings = it })
        shadowOf(Looper.getMainLooper()).idle()
        // first throws if the current offering has no monthly package.
        monthly = offerings!!.current!!.availablePackages.first { it.packageType == PackageType.MONTHLY }
    }

    private fun fail(code: PurchasesErrorCode, userCancelled: Boolean) {
        // The handler gets the activity and package, and null, null and 0 for its other arguments
        // in every test here.
        PurchaseResultHandler(activity, monthly, null, null, 0).invoke(PurchasesError(code), userCancelled)
        // Idles so anything the handler posted to the main thread has run before the checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cancellingClearsThePurchaseMarkerAndSaysCancelled() {
        // A nonzero marker lets the test tell whether the handler clears it: 123 means kept, 0
        // means cleared.
        activity.sharedPreferencesManager.putLong2(123L, "PURCHASE_FLOW_STARTED_AT")
        fail(PurchasesErrorCode.PurchaseCancelledError, userCancelled = true)
        val message = activity.getString(R.string.error_purchase_cancelled)
        assertEquals(message, ShadowToast.getTextOfLatestToast())
        assertEquals(ErrorResult(message), activity.subscriptionRepository.purchaseState.value)
        // -1 is the default for a missing key, so reading 0 shows the marker was written as zero
        // rather than removed.
        assertEquals(0L, activity.sharedPreferencesManager.getLong("PURCHASE_FLOW_STARTED_AT", -1L))
    }

    @Test
    fun aNetworkFailureKeepsTheMarkerAndSaysNetwork() {
        activity.sharedPreferencesManager.putLong2(123L, "PURCHASE_FLOW_STARTED_AT")
        fail(PurchasesErrorCode.NetworkError, userCancelled = false)
        val message = activity.getString(R.string.error_purchase_network)
        assertEquals(message, ShadowToast.getTextOfLatestToast())
        assertEquals(ErrorResult(message), activity.subscriptionRepository.purchaseState.value)
        // Unlike the cancel case, the network error leaves the marker at 123.
        assertEquals(123L, activity.sharedPreferencesManager.getLong("PURCHASE_FLOW_STARTED_AT", -1L))
    }

    @Test
    fun alreadyOwnedRestoresInsteadOfFailingAndStaysUnpaidWhenNothingIsFound() {
        // Captured before the call so the state can be compared unchanged afterwards.
        val before = activity.subscriptionRepository.purchaseState.value
        fail(PurchasesErrorCode.ProductAlreadyPurchasedError, userCancelled = false)
        assertEquals(activity.getString(R.string.error_purchase_already_owned), ShadowToast.getTextOfLatestToast())
        // No error state for the paywall: the restore decides.
        assertEquals(before, activity.subscriptionRepository.purchaseState.value)
        assertFalse(activity.subscriptionRepository.purchaseState.value is ErrorResult)
        // The restore prompted by the already-owned error finds nothing, so access stays refused.
        assertFalse(activity.subscriptionRepository.hasProAccess())
    }
}
