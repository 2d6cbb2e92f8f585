/*
 * Loads prices through SubscriptionRepository with a configured Purchases instance under
 * Robolectric and checks that the store's offerings fill the repository's price, trial and savings
 * states and a snapshot it can restore later. The load helper runs the suspending loadPrices on a
 * worker thread while the test thread pumps the main looper, so callbacks posted to the main
 * thread can be delivered while the load waits. A second repository over the same OnboardingPrefs
 * then restores the snapshot without any store answer.
 */
package premium

import android.app.Application
import android.os.Looper
import app.analytics.AnalyticsTracker
import app.home.model.OnboardingPrefs
import app.offers.PriceLoadResult
import app.repository.SubscriptionRepository
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Prices: the store's offerings fill the repository's price state and its stored snapshot. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PriceLoadTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = OnboardingPrefs(context)

    /**
     * Each call builds a new repository over the one OnboardingPrefs of this test instance, so the
     * two repositories in the test share it.
     */
    private fun repository() = SubscriptionRepository(prefs, AnalyticsTracker(context, prefs))

    /** Runs loadPrices off the main thread while the main looper delivers the store's answer. */
    private fun load(repository: SubscriptionRepository): PriceLoadResult {
        // One worker thread holds the runBlocking call, because the test thread must stay free to
        // idle the main looper that delivers the store's answer.
        val pool = Executors.newSingleThreadExecutor()
        try {
            val answer = pool.submit<PriceLoadResult> { runBlocking { repository.loadPrices() } }
            val looper = shadowOf(Looper.getMainLooper())
            // Polls every 10 ms, idling the main looper on each turn, until the worker's future
            // completes.
            while (!answer.isDone) {
                looper.idle()
                Thread.sleep(10)
            }
            // The future is already done here, so the one-second timeout is only a bound on get;
            // an exception thrown inside loadPrices would surface here wrapped in an
            // ExecutionException.
            return answer.get(1, TimeUnit.SECONDS)
        } finally {
            // Runs even when get throws, so the worker thread never outlives the test.
            pool.shutdownNow()
        }
    }

    @Test
    fun theOfferingsFillPricesTrialsAndTheSnapshot() {
        Purchases.configure(PurchasesConfiguration.Builder(context, "test").build())
        val repository = repository()
        val result = load(repository)
        assertEquals(PriceLoadResult.Loaded("default"), result)
        assertEquals("\$4.99", repository.monthlyPrice.value)
        assertEquals("\$29.99", repository.yearlyPrice.value)
        // Micros are the price times one million: 29.99 gives 29,990,000.
        assertEquals(29_990_000L, repository.yearlyPriceMicros.value)
        assertEquals(7, repository.trialDays.value)
        assertTrue(repository.hasTrial.value)
        assertEquals("\$79.99", repository.lifetimePrice.value)
        // 29.99 a year against 12 x 4.99 a month
        assertEquals(50, repository.savePercent.value)
        assertEquals("\$0.58", repository.yearlyPerWeek.value)
        // False because these values came from the live load and not from a restored snapshot.
        assertFalse(repository.pricesFromSnapshot.value)
        // Prices stay unpaid access: loading them grants nothing.
        assertFalse(repository.hasProAccess())

        // A later repository with no store answer yet shows the stored snapshot first.
        val next = repository()
        // The scope asks for both the prices and the trial terms, and the checks below cover one
        // of each.
        next.restorePriceSnapshot(app.repository.PriceSnapshotScope.THE_PRICES_AND_THE_TRIAL_TERMS)
        assertTrue(next.pricesFromSnapshot.value)
        assertEquals("\$29.99", next.yearlyPrice.value)
        assertEquals(7, next.trialDays.value)
    }
}
