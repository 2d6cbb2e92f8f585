/*
 * Starts the real main activity under a locale qualifier and switches the bottom navigation to
 * Explore. It then checks whether the consent sheet appears, how its first button changes the
 * manager, and which Mixpanel events are recorded. Events are counted from a size taken before the
 * start, so entries already in the list are ignored. The settle helper combines real sleeps with
 * looper time so that work on other threads and delayed main-thread work can both complete.
 */
package consent

import android.content.Context
import android.os.Looper
import app.consent.AdMode
import app.consent.AdTrackingPurposes
import app.consent.AppsFlyerState
import app.consent.DoNotTrack
import app.consent.Track
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.project.rbxproject.MainActivity
import com.project.rbxproject.Onboarding.AdConsentFragment
import com.project.rbxproject.R
import com.project.rbxproject.premium.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Job 18 from the app's start: after onboarding, the main screen's destination listener offers the ad
 * consent sheet on the first tab change where the user is asked; the answer decides whether attribution
 * (AppsFlyer) runs, and the sheet's view and answer go out through AnalyticsTracker.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentSheetFromStartTest {
    /**
     * Ten rounds of a 100 ms real sleep plus 500 ms of looper time. The sleep covers work outside
     * the looper, which idleFor alone does not advance.
     */
    private fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    private fun events() = MixpanelAPI.getInstance(RuntimeEnvironment.getApplication(), "YOUR_MIXPANEL_TOKEN", true).events

    private fun startAndOpenExplore(): MainActivity {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        // Selecting the tab fires the destination listener, where the sheet is offered. The assert
        // confirms navigation really reached Explore.
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        settle()
        assertEquals(R.id.exploreFragment, activity.navController!!.currentDestination!!.id)
        return activity
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun whereTheUserIsAskedTheSheetComesAndItsAnswerStartsAttribution() {
        // Only events recorded after this count are inspected, so anything already in the list is
        // ignored.
        val seenBefore = events().size
        val activity = startAndOpenExplore()
        val manager = (activity.application as MyApplication).adTrackingManager
        assertEquals(AdMode.ASK, manager.stateHolder.value.place.mode)
        assertTrue(manager.stateHolder.value.decision is DoNotTrack)
        assertEquals(AppsFlyerState.STOPPED, manager.stateHolder.value.appsFlyer)

        // The cast fails the test if no fragment with this tag is showing.
        val sheet = activity.supportFragmentManager.findFragmentByTag("AdConsentSheet") as AdConsentFragment
        assertTrue(events().drop(seenBefore).any { it.first == "ob_ad_consent_view" })
        // The first button gives the accept-all answer, as the GRANTED_ALL record below shows.
        sheet.binding!!.firstButton.performClick()
        settle()

        assertNull(activity.supportFragmentManager.findFragmentByTag("AdConsentSheet"))
        assertEquals(AdTrackingPurposes.GRANTED_ALL, manager.consentRecord()!!.purposes)
        assertTrue(manager.stateHolder.value.decision is Track)
        assertEquals(AppsFlyerState.STARTED, manager.stateHolder.value.appsFlyer)
        // last takes the most recent answer event, and the non-null assertion fails if that event
        // has no properties.
        val answer = events().drop(seenBefore).last { it.first == "ob_ad_consent_answer" }.second!!
        assertEquals(true, answer.getBoolean("ad_measurement"))

        // Answered: later tab changes do not offer it again.
        activity.binding.mainBnv.selectedItemId = R.id.homeFragment
        settle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("AdConsentSheet"))
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun whereTrackingIsTheRuleNoSheetComes() {
        val activity = startAndOpenExplore()
        val manager = (activity.application as MyApplication).adTrackingManager
        assertEquals(AdMode.TRACK, manager.stateHolder.value.place.mode)
        // In a TRACK place no sheet is offered and no answer is stored, yet attribution is already
        // running.
        assertNull(activity.supportFragmentManager.findFragmentByTag("AdConsentSheet"))
        assertNull(manager.consentRecord())
        assertEquals(AppsFlyerState.STARTED, manager.stateHolder.value.appsFlyer)
    }
}
