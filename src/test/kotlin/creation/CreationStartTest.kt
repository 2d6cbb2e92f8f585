/*
 * Tests CustomBeatViewModel directly over OnboardingPrefs, with no screen. initializeCreation with
 * a null id, uuid, title and frequencies starts a new beat from the stored last carrier and beat;
 * non-null values start editing that beat. pendingHasChanges is null before setup, false right
 * after it, and true once a value moves.
 */
package creation

import android.app.Application
import app.home.model.OnboardingPrefs
import app.nordeza.ui.BeatMode
import app.nordeza.ui.CreatingState
import app.nordeza.ui.Editing
import app.viewmodel.CustomBeatViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** How the creation screen starts: a new beat from the last values used, or the beat being edited. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CreationStartTest {
    private val prefs = OnboardingPrefs(RuntimeEnvironment.getApplication())

    @Test
    fun aNewBeatStartsFromTheLastFrequenciesAndCountsChangesFromThere() {
        // apply() updates the in-memory preferences at once, so the view model built next already
        // reads 300 and 6.
        prefs.prefs.edit().putFloat("CUSTOM_CREATION_LAST_CARRIER_HZ", 300f).putFloat("CUSTOM_CREATION_LAST_BEAT_HZ", 6f).apply()
        val vm = CustomBeatViewModel(prefs)
        assertNull(vm.pendingHasChanges())
        vm.initializeCreation(null, null, null, null, null, BeatMode.ISOCHRONIC, isPremiumUser = false)
        val state = vm.state.value
        assertTrue(state.mode is CreatingState)
        assertEquals(300f, state.carrier.value)
        assertEquals(6f, state.beat.value)
        // Isochronic needs premium, so a free listener starts on binaural.
        assertEquals(BeatMode.BINAURAL, state.generatorType)
        assertEquals(false, vm.pendingHasChanges())
        // 9000 ms sets the beat to 9 (as 15000 gives 15 below), which differs from the starting 6,
        // so a change is pending.
        vm.setBeatFromMillis(9000)
        assertEquals(true, vm.pendingHasChanges())
    }

    @Test
    fun anEditedBeatKeepsItsOriginalValuesAndIsSetUpOnce() {
        val vm = CustomBeatViewModel(prefs)
        vm.initializeCreation(4, "uuid-4", "Focus", 210f, 12f, BeatMode.ISOCHRONIC, isPremiumUser = true)
        val mode = vm.state.value.mode as Editing
        assertEquals(4, mode.id)
        assertEquals("Focus", mode.originalTitle)
        assertEquals(210f, mode.originalCarrier)
        assertEquals(12f, mode.originalBeat)
        assertEquals(BeatMode.ISOCHRONIC, vm.state.value.generatorType)
        // A second call (the view made again) keeps what the listener changed.
        vm.setBeatFromMillis(15000)
        // A second call with the same values leaves the beat at the listener's 15, not the
        // original 12, and stays in Editing.
        vm.initializeCreation(4, "uuid-4", "Focus", 210f, 12f, BeatMode.ISOCHRONIC, isPremiumUser = true)
        assertEquals(15f, vm.state.value.beat.value)
        assertFalse(vm.state.value.mode is CreatingState)
    }
}
