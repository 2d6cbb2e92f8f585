/*
 * Checks that BelreniaViewModel takes its timer duration, custom-time flag and pager position from
 * OnboardingPrefs over the Robolectric application, so a value set through one instance is read
 * back by a fresh one.
 */
package player

import org.robolectric.RuntimeEnvironment
import app.home.model.OnboardingPrefs
import app.viewmodel.BelreniaViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BreathingSettingsTest {
    /**
     * Each call wraps the same application context, so separate prefs objects share the stored
     * values the tests read back.
     */
    private fun prefs() = OnboardingPrefs(RuntimeEnvironment.getApplication())

    @Test
    fun durationDefaultsToTwoMinutes() {
        val vm = BelreniaViewModel(prefs())
        assertEquals("2 min", vm.timerDuration.value)
        assertEquals(false, vm.customTimeSet.value)
    }

    @Test
    fun chosenDurationOutlivesTheViewModel() {
        // The instance that sets the duration is dropped at once, so only storage can carry 15 min
        // to the next one.
        BelreniaViewModel(prefs()).setDuration("15 min", true)
        val next = BelreniaViewModel(prefs())
        assertEquals("15 min", next.timerDuration.value)
        assertEquals(true, next.customTimeSet.value)
    }

    @Test
    fun pagePositionIsKeptForTheNextVisit() {
        BelreniaViewModel(prefs()).setViewPagerPosition(3)
        assertEquals(3, BelreniaViewModel(prefs()).viewPagerPosition.value)
    }
}
