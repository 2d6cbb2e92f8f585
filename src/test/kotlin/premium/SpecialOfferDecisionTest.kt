/*
 * Calls f2_2.e with different first, fourth and last arguments and checks designShown, newPin,
 * recordActivation and assignment on the results, then builds PaywallCopy instances and checks
 * when buildActivationRow returns a row. Every check is on a returned value, and no Android test
 * runner is used.
 */
package premium

import app.copy.CardLabel
import app.copy.CategoryComparator
import app.copy.CopyScreen
import app.copy.PaywallCopy
import app.copy.Plain
import offers.TrialVariant
import app.copy.UpgradeCopyKey
import app.copy.UpgradeCopyLanguage
import app.copy.WordingEntry
import app.home.model.SpecialOfferAssignment
import app.home.model.SpecialOfferDesign
import app.home.model.SpecialOfferEnrollment
import app.home.model.SpecialOfferPublishedValues
import app.home.model.TermsState
import com.google.android.gms.internal.measurement.f2_2
import java.util.Locale
import model.ForcedFlags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The special offer's design decision (f2_2.e) and the upgrade copy's activation row. */
class SpecialOfferDecisionTest {
    private val none = ForcedFlags(false, false)
    /**
     * The published arm, whose original design and so_v2 id come back as the ORIGINAL pin the
     * first test expects.
     */
    private val published = SpecialOfferPublishedValues("original", "so_v2", false, false)

    @Test
    fun publishedArmIsPinnedAndMeasuredOnceOnACompactScreen() {
        // The first call has no pin yet and is given the published values.
        val first = f2_2.e(true, null, published, none, false, false)
        assertEquals(SpecialOfferDesign.ORIGINAL, first.designShown)
        assertEquals(SpecialOfferAssignment(SpecialOfferDesign.ORIGINAL, "so_v2", SpecialOfferEnrollment.PUBLISHED), first.newPin)
        assertTrue(first.recordActivation)
        // The pin is kept on the next view; no new pin, and no second activation once one was recorded.
        val next = f2_2.e(true, first.newPin, null, none, true, false)
        assertEquals(SpecialOfferDesign.ORIGINAL, next.designShown)
        assertNull(next.newPin)
        assertFalse(next.recordActivation)
    }

    @Test
    fun forcedLargeOrPremiumViewsAreNotMeasured() {
        // A true first forced flag gives CURRENT over the published ORIGINAL arm and no
        // activation.
        val forced = f2_2.e(true, null, published, ForcedFlags(true, false), false, false)
        assertEquals(SpecialOfferDesign.CURRENT, forced.designShown)
        assertFalse(forced.recordActivation)
        // With the first argument false the published arm is not used: CURRENT and no pin.
        val large = f2_2.e(false, null, published, none, false, false)
        assertEquals(SpecialOfferDesign.CURRENT, large.designShown)
        assertNull(large.newPin)
        // The last argument set to true gives neither an activation nor an assignment.
        val pro = f2_2.e(true, null, published, none, false, true)
        assertFalse(pro.recordActivation)
        assertNull(pro.assignment)
    }

    @Test
    fun activationRowOnlyForPublishedWordsWithKnownTermsAndAFreeViewer() {
        val entry = WordingEntry(
            UpgradeCopyKey(CategoryComparator.PAYWALL, UpgradeCopyLanguage.ENGLISH), "v7", null, CopyScreen.MIX_LIMIT_SHEET, null,
            mapOf(CardLabel.MIX_LIMIT_SHEET_HEADLINE to mapOf(TrialVariant.NO_TRIAL to Plain("Save more mixes"))),
        )
        // A copy built from an entry with the variant id v7.
        val published = PaywallCopy(CopyScreen.MIX_LIMIT_SHEET, UpgradeCopyLanguage.ENGLISH, entry, Locale.US, 0)
        // Known trial terms and a false second argument give a row; !! fails the test if there is
        // none.
        val row = published.buildActivationRow(TermsState.TRIAL, false)!!
        assertEquals("experiment_exposure", row.eventName)
        assertEquals("v7", row.params["variant_id"])
        // Unknown terms give no row.
        assertNull(published.buildActivationRow(TermsState.TERMS_UNKNOWN, false))
        // A true second argument also gives no row.
        assertNull(published.buildActivationRow(TermsState.TRIAL, true))
        // With no language and no entry there is nothing published, so no row.
        assertNull(PaywallCopy(CopyScreen.MIX_LIMIT_SHEET, null, null, Locale.ROOT, 0).buildActivationRow(TermsState.TRIAL, false))
    }
}
