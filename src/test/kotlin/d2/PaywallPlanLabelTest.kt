/*
 * Checks two paywall helpers reached through d_2 under Robolectric: the label of the monthly
 * button, built from a PaywallCopy whose wording entry may be null, and the parameter map sent
 * with a purchase event. Each test builds its inputs directly and compares the returned values, so
 * no screen or billing state takes part.
 */
package d2

import android.app.Application
import app.analytics.PlanPeriod
import app.copy.CardLabel
import app.copy.CategoryComparator
import app.copy.CopyScreen
import app.copy.PaywallCopy
import app.copy.Plain
import app.copy.UpgradeCopyKey
import app.copy.UpgradeCopyLanguage
import app.copy.WordingEntry
import app.home.model.TermsState
import com.bumptech.glide.d_2
import com.project.rbxproject.R
import offers.TrialVariant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaywallPlanLabelTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Only the wording entry varies between calls; screen, language, locale and the last argument
     * stay fixed, so a different label can come only from the entry.
     */
    private fun copy(entry: WordingEntry?) = PaywallCopy(CopyScreen.PREMIUM_TAB, UpgradeCopyLanguage.ENGLISH, entry, Locale.US, 0)

    @Test
    fun monthlyButtonTakesPublishedWordingElseTheBundledText() {
        val published = WordingEntry(
            UpgradeCopyKey(CategoryComparator.PAYWALL, UpgradeCopyLanguage.ENGLISH), "v7", null, CopyScreen.PREMIUM_TAB, null,
            mapOf(CardLabel.PAYWALL_MONTHLY_BUTTON to mapOf(TrialVariant.NO_TRIAL to Plain("Go monthly"))),
        )
        assertEquals("Go monthly", d_2.monthlyButtonText(context, copy(published), TermsState.TRIAL).toString())
        // The published text is stored under TrialVariant.NO_TRIAL yet is expected for
        // TermsState.TRIAL; with no entry at all, the bundled pricing_button_notrial string is
        // expected instead.
        assertEquals(context.getString(R.string.pricing_button_notrial), d_2.monthlyButtonText(context, copy(null), TermsState.TRIAL).toString())
    }

    @Test
    fun purchaseEventCarriesThePriceOfTheChosenPlanOnly() {
        // Three prices are passed; with PlanPeriod.YEARLY only the second, 39_990_000, is expected
        // as price_micros, and the trailing true is expected to appear as 1L under from_snapshot.
        val params = d_2.buildPurchaseParams(PlanPeriod.YEARLY, "paywall", 4_990_000L, 39_990_000L, 99_990_000L, "USD", "default", true)
        assertEquals("yearly", params["package_type"])
        assertEquals(39_990_000L, params["price_micros"])
        assertEquals(1L, params["from_snapshot"])
    }
}
