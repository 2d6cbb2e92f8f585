/*
 * Publishes upgrade copy JSON through Remote Config, then runs PremiumCardCopy.watchFetch directly
 * under runBlocking. That way UpgradeCopyManager.publishedState holds the accepted and refused
 * wordings before any screen resolves its copy. Tests then resolve copy for a CopyScreen and ask
 * for a CardLabel's text under a TermsState, with token values taken from a WordingBuilder.
 * tearDown resets the fetched values and also publishedState to WordingVerdicts.EMPTY, because
 * that state lives on the manager and outlasts the test.
 */
package copy

import android.app.Application
import app.copy.CardLabel
import app.copy.CopyScreen
import app.copy.OfferTokenType
import app.copy.PremiumCardCopy
import app.copy.UpgradeCopyManager
import app.copy.WordingBuilder
import app.copy.WordingVerdicts
import app.home.model.TermsState
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * The published upgrade copy, from Remote Config through the paywall copy warm to a screen: a label's wording
 * is chosen by the plan's trial terms, and a refused wording leaves the built-in words.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpgradeCopyChoiceTest {
    private val file = File.createTempFile("remote_config", ".properties")

    @After
    fun tearDown() {
        file.delete()
        System.clearProperty("remoteconfig.file")
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        UpgradeCopyManager.publishedState = WordingVerdicts.EMPTY
    }

    private fun publish(vararg lines: String) {
        file.writeText(lines.joinToString("\n", postfix = "\n"))
        System.setProperty("remoteconfig.file", file.path)
        val remote = FirebaseRemoteConfig.getInstance().apply { fetchAndActivate() }
        PremiumCardCopy.context = RuntimeEnvironment.getApplication()
        // Each publish takes a fresh number from the shared generation counter, and runBlocking
        // returns only after watchFetch has finished with it.
        kotlinx.coroutines.runBlocking { PremiumCardCopy.watchFetch(remote, PremiumCardCopy.generation.incrementAndGet()) }
    }

    @Test
    fun wordingFollowsTheTrialTerms() {
        // The button has separate trial and no_trial wordings with {days} and {price} tokens; the
        // headline is one plain string for any terms.
        publish(
            """upgrade_copy_upsell_en={"id":"limit-v2","texts":{"mix_limit_sheet_button":{"trial":"Try {days} days free","no_trial":"Unlock for {price}"},"mix_limit_sheet_headline":"Keep every mix"}}""",
        )
        val copy = UpgradeCopyManager.resolveCopy(RuntimeEnvironment.getApplication(), CopyScreen.MIX_LIMIT_SHEET)
        assertEquals("limit-v2", copy.currentVariantId())
        // With DAYS=7 and PRICE=$9.99, the trial wording becomes "Try 7 days free" and the
        // no-trial one becomes "Unlock for $9.99".
        val values = WordingBuilder.EMPTY.withInteger(OfferTokenType.DAYS, 7).withString(OfferTokenType.PRICE, "$9.99")
        assertEquals("Try 7 days free", copy.resolveText(CardLabel.MIX_LIMIT_SHEET_BUTTON, TermsState.TRIAL, values).toString())
        assertEquals("Unlock for $9.99", copy.resolveText(CardLabel.MIX_LIMIT_SHEET_BUTTON, TermsState.NO_TRIAL, values).toString())
        // Unknown terms fit only a wording that is the same with and without a trial.
        assertNull(copy.resolveText(CardLabel.MIX_LIMIT_SHEET_BUTTON, TermsState.TERMS_UNKNOWN, values))
        // The headline has a single wording, so it resolves even when the terms are unknown.
        assertEquals("Keep every mix", copy.resolveText(CardLabel.MIX_LIMIT_SHEET_HEADLINE, TermsState.TERMS_UNKNOWN, values).toString())
        // A screen of another family keeps its built-in words.
        assertEquals("bundled", UpgradeCopyManager.resolveCopy(RuntimeEnvironment.getApplication(), CopyScreen.PREMIUM_TAB).currentVariantId())
    }

    @Test
    fun aWordingWithAnUnknownTokenIsRefused() {
        // {amount} is not a known token, so the entry is refused: nothing is accepted and one key
        // is refused.
        publish("""upgrade_copy_upsell_en={"id":"limit-v3","texts":{"mix_limit_sheet_headline":"Save {amount} now"}}""")
        val verdicts = UpgradeCopyManager.publishedState
        assertTrue(verdicts.acceptedByKey.isEmpty())
        assertEquals(1, verdicts.refusedByKey.size)
        val copy = UpgradeCopyManager.resolveCopy(RuntimeEnvironment.getApplication(), CopyScreen.MIX_LIMIT_SHEET)
        assertEquals("bundled", copy.currentVariantId())
        // With the published variant refused, resolveWithDefault gives back the default passed in.
        assertEquals("Keep your mixes", copy.resolveWithDefault(CardLabel.MIX_LIMIT_SHEET_HEADLINE, TermsState.TRIAL, "Keep your mixes", WordingBuilder.EMPTY).toString())
    }
}
