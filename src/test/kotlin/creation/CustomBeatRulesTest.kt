/*
 * Checks CustomBeatViewModel's input rules with no UI, backed by real OnboardingPrefs on the
 * Robolectric application. Each test calls setters on one view model and reads back state.value,
 * and in some cases the stored preference as well, so the tests also show which setters persist.
 */
package creation

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.home.model.OnboardingPrefs
import app.nordeza.ui.BeatMode
import app.nordeza.ui.NordezaBand
import app.viewmodel.CustomBeatViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomBeatRulesTest {
    private val prefs = OnboardingPrefs(RuntimeEnvironment.getApplication())
    /**
     * The view model writes through the same prefs object the assertions read. JUnit makes a new
     * class instance for each test, so each test starts with fresh objects.
     */
    private val vm = CustomBeatViewModel(prefs)

    @Test
    fun beatIsRoundedToHundredthsAndNeverBelowATenth() {
        // 7834 millihertz is 7.834 Hz, which rounds to hundredths as 7.83. That rounded value is
        // also the one stored.
        vm.setBeatFromMillis(7834)
        assertEquals(7.83f, vm.state.value.beat.value)
        assertEquals(7.83f, prefs.prefs.getFloat("CUSTOM_CREATION_LAST_BEAT_HZ", 0f))
        // 40 millihertz is 0.04 Hz, below the floor, so it is raised to 0.1 Hz and beatHzMillis
        // reports 100.
        vm.setBeatFromMillis(40)
        assertEquals(0.1f, vm.state.value.beat.value)
        assertEquals(100, vm.beatHzMillis)
    }

    @Test
    fun isochronicNeedsPremium() {
        // Without setActive(true) the isochronic request is ignored and the type stays binaural.
        vm.setBeatType(BeatMode.ISOCHRONIC)
        assertEquals(BeatMode.BINAURAL, vm.state.value.generatorType)
        vm.setActive(true)
        vm.setBeatType(BeatMode.ISOCHRONIC)
        assertEquals(BeatMode.ISOCHRONIC, vm.state.value.generatorType)
    }

    @Test
    fun previewVolumeIsClampedAndStored() {
        vm.setPreviewVolume(130)
        assertEquals(100, vm.state.value.previewVolume)
        vm.setPreviewVolume(-4)
        assertEquals(0, vm.state.value.previewVolume)
        // The clamped 0 is what gets stored, not -4. The 50 is only the default used when the key
        // is absent.
        assertEquals(0, prefs.getInt("CUSTOM_CREATION_PREVIEW_VOLUME", 50))
    }

    @Test
    fun aRandomBeatStaysInsideItsBand() {
        // Repeated twenty times because each call picks a new random beat.
        repeat(20) {
            vm.randomizeBeatInBand(NordezaBand.THETA)
            val hz = vm.state.value.beat.value
            assertTrue("$hz", hz >= 4f && hz <= 8f)
            // The band's top value, 8, is capped to 7.99 before classification, so THETA is only
            // checked for values below 8.
            assertEquals(NordezaBand.THETA, NordezaBand.bandForFrequency(hz.coerceAtMost(7.99f)))
        }
    }
}
