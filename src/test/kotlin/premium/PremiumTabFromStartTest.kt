/*
 * Opens the Premium tab from a fresh MainActivity and checks its cards, buttons and trial terms.
 * Remote Config is fed from a temporary properties file named by the remoteconfig.file system
 * property, which must be set and fetched before premiumTab() builds the screen. tearDown removes
 * the file and the property, fetches again and clears PremiumCardCopy's cached state, so later
 * tests start without this copy. The last test calls determineTrialState directly on hand-built
 * PricingData.
 */
package premium

import android.content.Context
import android.net.NetworkCapabilities
import app.copy.PremiumCardCopy
import app.home.model.TermsState
import app.premium.BillingLineChoice
import app.repository.ErrorResult
import app.ui.callbacks.PricingData
import app.ui.callbacks.cardviewLayout
import app.ui.callbacks.featuresText
import app.ui.callbacks.footerNote
import app.ui.callbacks.premiumFeaturesIncludedLayout
import app.ui.callbacks.hintText
import app.ui.callbacks.primaryButton
import app.ui.callbacks.tertiaryButton
import app.ui.callbacks.valueText
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.PremiumFragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import player.idle
import player.shown
import player.online

/** Job 16 from the app's start: the bottom bar's Premium tab shows the plans with the stand-in's prices; buying and restoring end unpaid. */
@RunWith(RobolectricTestRunner::class)
class PremiumTabFromStartTest {
    /**
     * Each test gets a new file, since JUnit makes a new instance for each test method.
     */
    private val remoteFile = File.createTempFile("remote_config", ".properties")

    @After
    fun tearDown() {
        remoteFile.delete()
        System.clearProperty("remoteconfig.file")
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        // Both fields are reset under cacheLock, the lock the class exposes for them.
        synchronized(PremiumCardCopy.cacheLock) { PremiumCardCopy.warmedVersion = 0; PremiumCardCopy.copyMap = emptyMap() }
    }

    /**
     * Returns the activity with the tab's fragment; the cast fails the test if the tab shows
     * something else.
     */
    private fun premiumTab(): Pair<MainActivity, PremiumFragment> {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        online()
        activity.binding.mainBnv.selectedItemId = R.id.premiumFragment
        idle()
        return activity to activity.shown() as PremiumFragment
    }

    @Test
    fun thePremiumTabShowsThePlansWithTheFilesPricesAndThePublishedCopyAndBuyingTheYearlyPlanEndsUnpaid() {
        remoteFile.writeText("paywall_features_row_4=Offline listening\n")
        System.setProperty("remoteconfig.file", remoteFile.path)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        val (activity, tab) = premiumTab()
        // The value of paywall_features_row_4 from the file is what the features row shows.
        assertEquals("Offline listening", tab.binding!!.premiumFeaturesIncludedLayout.featuresText.text.toString())
        val cards = tab.binding!!.cardviewLayout
        assertEquals("\$4.99", cards.valueText.text.toString())
        assertEquals("\$29.99", cards.hintText.text.toString())
        // The yearly plan's trial note shows, and the lifetime plan (no trial) is not labelled with it.
        assertTrue(cards.footerNote.isShown && cards.footerNote.text.isNotEmpty())
        assertTrue(cards.topSubtitleText.text.isEmpty())

        // The primary button buys the yearly plan; the purchase fails with the store error and the
        // user stays without pro access.
        tab.binding!!.primaryButton.performClick()
        idle()
        val storeError = activity.getString(R.string.error_purchase_store)
        assertEquals(ErrorResult(storeError), activity.subscriptionRepository.purchaseState.value)
        assertFalse(activity.subscriptionRepository.hasProAccess())
    }

    @Test
    fun restoreFindsNothingToRestore() {
        val (activity, tab) = premiumTab()
        // The tertiary button restores; with nothing bought, the toast says there is nothing to
        // restore.
        tab.binding!!.tertiaryButton.performClick()
        idle()
        assertEquals(activity.getString(R.string.restore_purchases_nothing_message), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.subscriptionRepository.hasProAccess())
    }

    /** The tab's trial terms: unknown until both prices are there, and while stored prices wait on a fetch; then the yearly trial decides. */
    @Test
    fun trialTermsWaitForBothPricesAndForAFetchOverStoredPrices() {
        // Builds PricingData with the yearly price fixed at $29.99, varying only the monthly
        // price, the trial flag, fromSnapshot and fetching.
        fun terms(monthly: String, trial: Boolean, fromSnapshot: Boolean, fetching: Boolean) = PremiumFragment.determineTrialState(
            PricingData(trial, monthly, "\$29.99", "USD", "", BillingLineChoice.FINAL_PAYMENT_LINE, "default", fromSnapshot, fetching)
        )
        // An empty monthly price gives TERMS_UNKNOWN even with a trial.
        assertEquals(TermsState.TERMS_UNKNOWN, terms("", true, false, false))
        // With a trial the answer is TRIAL even while stored prices wait on a fetch. Without one,
        // the fetch keeps the terms unknown until fetching is false, when they become NO_TRIAL.
        assertEquals(TermsState.TRIAL, terms("\$4.99", true, true, true))
        assertEquals(TermsState.TERMS_UNKNOWN, terms("\$4.99", false, true, true))
        assertEquals(TermsState.NO_TRIAL, terms("\$4.99", false, true, false))
    }
}
