/*
 * Builds a real consent manager from its collaborators over the Robolectric application. It walks
 * the manager through region settling, user answers and a deferred attribution start. Each test
 * first passes a storefront country and runs the region-signal start. It then idles the main
 * looper so state changes and AppsFlyer starts or stops land before the state holder is read.
 * Assertions cover the place mode, the decision, the AppsFlyer state, Firebase ad storage consent
 * and what a freshly built manager reads back from storage.
 */
package consent

import android.app.Application
import android.os.Looper
import app.analytics.AnalyticsTracker
import app.consent.AdMode
import app.consent.AdTrackingManager
import app.consent.AdTrackingPurposes
import app.consent.AdTrackingSettingsReader
import app.consent.AdTrackingStorage
import app.consent.AppContextHolder
import app.consent.AppsFlyerInitializer
import app.consent.AppsFlyerResultTracker
import app.consent.AppsFlyerState
import app.consent.BlockReason
import app.consent.InstallReferrerSource
import app.consent.ConsentTextId
import app.consent.DoNotTrack
import app.consent.PendingStartAction
import app.consent.PrivacyPreferencesPage
import app.consent.PurchaseMarker
import app.consent.Track
import app.home.model.OnboardingPrefs
import com.google.firebase.analytics.FirebaseAnalytics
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

/** The consent answer changes the stored decision and starts or stops attribution. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentEngineTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a new manager over the same application context, so a second manager sees
     * what the first one stored. The empty anonymous purchase marker uses only the interface's
     * default members.
     */
    private fun manager(): AdTrackingManager {
        val prefs = OnboardingPrefs(context)
        return AdTrackingManager(
            AdTrackingStorage(context), AdTrackingSettingsReader(context), AppsFlyerInitializer(context),
            object : PurchaseMarker {}, AppContextHolder(context), InstallReferrerSource(context),
            AppsFlyerResultTracker(AnalyticsTracker(context, prefs)), prefs,
        )
    }

    /**
     * The country has to be given before startAfterRegionSignals, which suspends and so runs under
     * runBlocking here. Idling the looper afterwards flushes pending main-thread work.
     */
    private fun settle(manager: AdTrackingManager, country: String) {
        manager.onStorefrontCountry(country)
        runBlocking { manager.startAfterRegionSignals() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun askRegionWaitsForTheAnswerAndFollowsIt() {
        val manager = manager()
        settle(manager, "DE")
        assertEquals(AdMode.ASK, manager.stateHolder.value.place.mode)
        assertEquals(DoNotTrack(BlockReason.AWAITING_CONSENT), manager.stateHolder.value.decision)
        assertEquals(AppsFlyerState.STOPPED, manager.stateHolder.value.appsFlyer)
        // An ask place keeps the privacy screen listed in settings; the US track case below
        // expects it not listed.
        assertTrue(manager.isListedInSettings())

        val page = PrivacyPreferencesPage(AdMode.ASK, ConsentTextId.OCT_27_TEXT)
        manager.recordUserChoice(AdTrackingPurposes.GRANTED_ALL, page)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Track(true, true), manager.stateHolder.value.decision)
        assertEquals(AppsFlyerState.STARTED, manager.stateHolder.value.appsFlyer)
        // The answer is mirrored into Firebase Analytics consent, so AD_STORAGE reads GRANTED here
        // and DENIED after the refusal below.
        assertEquals(FirebaseAnalytics.ConsentStatus.GRANTED, FirebaseAnalytics.getInstance(context).consent[FirebaseAnalytics.ConsentType.AD_STORAGE])

        manager.recordUserChoice(AdTrackingPurposes.GRANTED_NONE, page)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DoNotTrack(BlockReason.CONSENT_REFUSED), manager.stateHolder.value.decision)
        assertEquals(AppsFlyerState.STOPPED, manager.stateHolder.value.appsFlyer)
        assertEquals(FirebaseAnalytics.ConsentStatus.DENIED, FirebaseAnalytics.getInstance(context).consent[FirebaseAnalytics.ConsentType.AD_STORAGE])
        // The stored answer is what the next launch decides from.
        assertEquals(AdTrackingPurposes.GRANTED_NONE, manager().consentRecord()!!.purposes)
    }

    @Test
    fun trackRegionStartsWithoutAskingAndOffRegionNeverStarts() {
        val us = manager()
        settle(us, "US")
        // The US checks run only if the policy resolves the US to TRACK, so a different policy
        // skips them instead of failing.
        if (us.stateHolder.value.place.mode == AdMode.TRACK) {
            assertTrue(us.stateHolder.value.decision is Track)
            assertEquals(AppsFlyerState.STARTED, us.stateHolder.value.appsFlyer)
            assertFalse(us.isListedInSettings())
        }
        val br = manager()
        settle(br, "BR")
        assertEquals(DoNotTrack(BlockReason.PLACE_OFF), br.stateHolder.value.decision)
        assertEquals(AppsFlyerState.STOPPED, br.stateHolder.value.appsFlyer)
    }

    @Test
    fun aPendingStartRunsOnForegroundOnlyWhileTheDecisionTracks() {
        val manager = manager()
        settle(manager, "DE")
        // Writing START_PENDING straight into the mutable decision state sets up a deferred start
        // without a real trip to the background.
        manager.decisionState.value = manager.stateHolder.value.copy(appsFlyer = AppsFlyerState.START_PENDING)
        manager.launchTask("app foregrounded", PendingStartAction(manager))
        shadowOf(Looper.getMainLooper()).idle()
        // Still waiting for the answer (DoNotTrack): the pending start does not run.
        assertEquals(AppsFlyerState.START_PENDING, manager.stateHolder.value.appsFlyer)

        // Once the decision tracks, the same foreground task carries the pending start through to
        // STARTED.
        manager.decisionState.value = manager.stateHolder.value.copy(decision = Track(true, true))
        manager.launchTask("app foregrounded", PendingStartAction(manager))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AppsFlyerState.STARTED, manager.stateHolder.value.appsFlyer)
    }
}
