/*
 * Runs a yearly purchase and a restore through a set up MainActivity and the shared Purchases
 * instance, and expects both to end without premium access. The purchase test fetches offerings,
 * picks the annual package, opens the premium screen with showFeatureMessage, buys, idles the main
 * looper and then checks the store error in purchaseState, the toast and that the premium screen
 * is still shown. The restore test passes two RestoreResultHandler instances, differing only in
 * their last argument, as the error and success callbacks of restorePurchasesWith.
 */
package premium

import android.os.Looper
import app.playback.RestoreResultHandler
import app.repository.ErrorResult
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.restorePurchasesWith
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A purchase started from MainActivity goes to the store stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    @Test
    fun yearlyPurchaseEndsUnpaidWithTheStoreErrorShown() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        var offerings: Offerings? = null
        Purchases.sharedInstance.getOfferingsWith({}, { offerings = it })
        shadowOf(Looper.getMainLooper()).idle()
        // first throws if the current offering lacks an annual package; the price check pins which
        // package the rest of the test buys.
        val yearly = offerings!!.current!!.availablePackages.first { it.packageType == PackageType.ANNUAL }
        assertEquals("\$29.99", yearly.product.price.formatted)

        // Opens the premium screen first so the test can show that the failed purchase leaves the
        // user there.
        activity.showFeatureMessage("Premium Fragment", "Premium Fragment", "Premium Fragment", "bundled", null)
        activity.purchasePackage(yearly)
        // The purchase answer and its toast arrive through the main looper, so the checks come
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle()

        val storeError = activity.getString(R.string.error_purchase_store)
        assertFalse(activity.subscriptionRepository.hasProAccess())
        assertEquals(ErrorResult(storeError), activity.subscriptionRepository.purchaseState.value)
        assertEquals(storeError, ShadowToast.getTextOfLatestToast())
        // detailedViewName still naming the premium screen shows the error did not navigate away.
        assertEquals("Premium Fragment", activity.detailedViewName)
    }

    @Test
    fun restoreFindsNothingAndLeavesTheUserUnpaid() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Restore has to be allowed for this activity or the rest of the test means nothing.
        assertEquals(true, MainActivity.canRestorePurchases(activity))

        Purchases.sharedInstance.restorePurchasesWith(
            RestoreResultHandler(activity, "settings", 0),
            RestoreResultHandler(activity, "settings", 1),
        )
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.subscriptionRepository.hasProAccess())
        // The last toast is the nothing-found message, not an error message.
        assertEquals(activity.getString(R.string.restore_purchases_nothing_message), ShadowToast.getTextOfLatestToast())
    }
}
