/*
 * Drives SubscriptionRepository's premium decision through its inputs one at a time: the
 * IS_USER_PRO flag in OnboardingPrefs, customer info pushed with updateCustomerInfo, the paywall
 * override, the optimistic grant start time and the stored Play entitlement flag. setUp gives each
 * test a new prefs object and repository, and tests write to prefs.prefs with commit so the value
 * is written synchronously before the repository reads it. The expected rule is that customer
 * info, once given, replaces the persisted flag except inside the optimistic grant's window, and
 * that the Unpaid override refuses access even with an active entitlement.
 */
package premium

import android.app.Application
import android.os.Looper
import app.analytics.AnalyticsTracker
import app.home.model.OnboardingPrefs
import app.home.model.PaywallOverride
import app.repository.SubscriptionRepository
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import java.util.Date
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The premium decision: SubscriptionRepository.hasProAccess and its branches. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProAccessTest {
    private lateinit var prefs: OnboardingPrefs
    private lateinit var repository: SubscriptionRepository

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        prefs = OnboardingPrefs(context)
        repository = SubscriptionRepository(prefs, AnalyticsTracker(context, prefs))
    }

    /** Customer info as a test makes it: one active yearly entitlement. */
    private fun paidInfo() = CustomerInfo(
        entitlements = EntitlementInfos(
            mapOf("pro" to EntitlementInfo("pro", true, true, PeriodType.NORMAL, "premium_yearly", Date(System.currentTimeMillis() + 86_400_000L)))
        ),
        activeSubscriptions = setOf("premium_yearly"),
    )

    @Test
    fun beforeAnyCustomerInfoThePersistedFlagDecides() {
        // With no customer info yet and the flag unset, access is refused.
        assertFalse(repository.hasProAccess())
        prefs.prefs.edit().putBoolean("IS_USER_PRO", true).commit()
        assertTrue(repository.hasProAccess())
    }

    @Test
    fun customerInfoWithoutEntitlementOverridesThePersistedFlag() {
        prefs.prefs.edit().putBoolean("IS_USER_PRO", true).commit()
        // An empty CustomerInfo has no entitlement; after it the persisted flag stops counting and
        // is itself rewritten to false, as the isUserPro check shows.
        repository.updateCustomerInfo(CustomerInfo())
        assertFalse(repository.hasProAccess())
        assertFalse(prefs.isUserPro())
    }

    @Test
    fun anActiveEntitlementGrantsAndTheUnpaidOverrideRefuses() {
        repository.updateCustomerInfo(paidInfo())
        assertTrue(repository.hasProAccess())
        assertTrue(repository.isEntitled.value)
        // The override is checked after the entitlement, so Unpaid wins over an active one.
        repository.paywallOverride = PaywallOverride.Unpaid
        assertFalse(repository.hasProAccess())
    }

    @Test
    fun aFreshGrantSurvivesStaleInfoOnlyInsideItsWindow() {
        repository.updateCustomerInfo(paidInfo())
        // Marks a grant as started just now, so the empty info that follows is expected not to
        // revoke access.
        repository.optimisticGrantStart = System.currentTimeMillis()
        repository.updateCustomerInfo(CustomerInfo())
        assertTrue(repository.hasProAccess())
        // Moved 31 seconds into the past, which the test expects to lie outside the window, so the
        // same empty info now revokes access.
        repository.optimisticGrantStart = System.currentTimeMillis() - 31_000L
        repository.updateCustomerInfo(CustomerInfo())
        assertFalse(repository.hasProAccess())
    }

    @Test
    fun theStoredPlayEntitlementGrantsButNotWithoutOverride() {
        // A shared Purchases instance is configured for restoreFromCache; the looper idle below
        // lets any answer posted to the main thread arrive before the checks.
        Purchases.configure(PurchasesConfiguration.Builder(RuntimeEnvironment.getApplication(), "test").build())
        prefs.prefs.edit().putBoolean("PLAY_ENTITLEMENT_ACTIVE", true).commit()
        repository.restoreFromCache()
        shadowOf(Looper.getMainLooper()).idle()
        // The store stand-in answered unpaid; the local Play entitlement still grants access.
        assertTrue(repository.hasProAccess())
        // hasProAccessWithoutOverride is expected to leave out the stored Play flag that
        // hasProAccess accepts.
        assertFalse(repository.hasProAccessWithoutOverride())
    }
}
