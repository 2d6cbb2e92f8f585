/*
 * Starts the real main activity after marking onboarding done, navigates to the privacy
 * preferences screen and drives its measurement switch. Through the manager it checks the stored
 * purposes, the decision and the AppsFlyer state. The page helper looks for the screen among the
 * main nav host's child fragments and gives null if it is absent. The outcome depends on the
 * locale qualifier: German asks and follows the switch, while the unqualified run gives a TRACK
 * place where the screen closes itself.
 */
package consent

import android.content.Context
import android.os.Looper
import androidx.appcompat.widget.SwitchCompat
import app.consent.AdMode
import app.consent.AdTrackingManager
import app.consent.AppsFlyerState
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.premium.MyApplication
import com.project.rbxproject.ui.fragments.PrivacyPreferencesFragment
import java.time.Duration
import app.consent.DoNotTrack
import app.consent.Track
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 18 from the app's start: privacy preferences change the stored consent and start or stop attribution. */
@RunWith(RobolectricTestRunner::class)
class PrivacyFromStartTest {
    /**
     * Real sleeps and looper time alternate so both background and delayed main-thread work can
     * finish before the next check.
     */
    private fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    private fun start(): MainActivity {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        activity.navController!!.navigate(R.id.privacyPreferencesFragment)
        settle()
        return activity
    }

    /**
     * The last matching fragment is taken because the nav host's child manager may hold more than
     * one fragment.
     */
    private fun page(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.mainFragment)!!
        .childFragmentManager.fragments.lastOrNull { it is PrivacyPreferencesFragment } as PrivacyPreferencesFragment?

    private fun state(m: AdTrackingManager) = "${m.stateHolder.value} purposes=${m.currentPurposes()} record=${m.consentRecord()}"

    @Test
    @Config(qualifiers = "de-rDE")
    fun inGermanyTheSwitchesDecideAndStartOrStopAttribution() {
        val activity = start()
        val page = page(activity)!!
        // The manager is read from the page, so the checks use the same instance the switches
        // write to.
        val manager = page.adTrackingManager
        // Germany asks: no answer yet, so nothing tracks.
        assertEquals(AdMode.ASK, manager.stateHolder.value.place.mode)
        assertTrue(manager.stateHolder.value.decision is DoNotTrack)
        assertEquals(AppsFlyerState.STOPPED, manager.stateHolder.value.appsFlyer)
        // The third view is the measurement switch; it starts unchecked because no answer is
        // stored yet.
        val measurement = page.binding!!.thirdView as SwitchCompat
        assertFalse(measurement.isChecked)

        // Turning it on stores a record with measurement granted; the decision moves to Track and
        // AppsFlyer starts.
        measurement.performClick()
        settle()
        println("DE AFTER ON: ${state(manager)}")
        assertEquals(true, manager.consentRecord()!!.purposes.adMeasurement)
        assertTrue(manager.stateHolder.value.decision is Track)
        assertEquals(AppsFlyerState.STARTED, manager.stateHolder.value.appsFlyer)

        // Turning it off again stores a refusal, which sets the decision back to DoNotTrack and
        // stops attribution.
        measurement.performClick()
        settle()
        println("DE AFTER OFF: ${state(manager)}")
        assertEquals(false, manager.consentRecord()!!.purposes.adMeasurement)
        assertTrue(manager.stateHolder.value.decision is DoNotTrack)
        assertEquals(AppsFlyerState.STOPPED, manager.stateHolder.value.appsFlyer)
    }

    @Test
    fun inTheUsTheScreenClosesAndTrackingFollowsThePlace() {
        val activity = start()
        // Where tracking is the rule and nothing lists the screen, it closes itself.
        assertEquals(R.id.homeFragment, activity.navController!!.currentDestination!!.id)
        val manager = (activity.application as MyApplication).adTrackingManager
        assertEquals(AdMode.TRACK, manager.stateHolder.value.place.mode)
        assertTrue(manager.stateHolder.value.decision is Track)
        assertEquals(AppsFlyerState.STARTED, manager.stateHolder.value.appsFlyer)
        // No consent record exists here, because nothing asked the user.
        assertNull(manager.consentRecord())
    }
}
