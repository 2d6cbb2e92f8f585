/*
 * Opens MainActivity with onboarding marked done, takes AmbientViewModel from the activity's
 * ViewModelProvider, and polls until it has loaded. It then starts two sounds, stops one and
 * pauses all, checking each item's flags and volume along with playingSoundIdsState after every
 * step. The sound items are read once and then checked again after each call, so the test relies
 * on the view model updating those same objects.
 */
package library

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.home.model.OnboardingPrefs
import app.viewmodel.AmbientViewModel
import app.viewmodel.SoundState
import com.project.rbxproject.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The ambient sounds, through MainActivity's own view-model factory and the content stand-in. */
@RunWith(RobolectricTestRunner::class)
class AmbientSoundsTest {
    private fun ambientFromMain(): AmbientViewModel {
        OnboardingPrefs(RuntimeEnvironment.getApplication()).prefs.edit()
            .putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val vm = ViewModelProvider(activity)[AmbientViewModel::class.java]
        // Up to 50 rounds of 100 ms simulated idling plus a 20 ms real sleep; it returns even when
        // loading has not finished, and the test's loaded check then fails.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (vm.loaded) break
            Thread.sleep(20)
        }
        return vm
    }

    @Test
    fun soundsLoadReadyAndStoppedThenPlayAndPauseAll() {
        val vm = ambientFromMain()
        assertTrue(vm.loaded)
        val sounds = vm.ambientItems.value!!
        assertTrue(sounds.size >= 2)
        assertTrue(sounds.all { it.isStreaming && it.state == SoundState.READY && !it.isPlaying })

        // Takes the first two items, which the size check above guarantees exist.
        val (a, b) = sounds
        vm.startPlayback(a.originalPosition, a.soundId)
        // A progress of 40 is expected to come out as a volume of 0.4, within 0.001.
        vm.startPlaybackWithProgress(b.originalPosition, b.soundId, 40)
        assertTrue(a.isPlaying && b.isPlaying)
        assertEquals(0.4f, b.volume, 0.001f)
        assertEquals(setOf(a.soundId, b.soundId), vm.playingSoundIdsState.value)

        // Stopped by its position with a null second argument; b must keep playing.
        vm.stopPlayback(a.originalPosition, null)
        assertFalse(a.isPlaying)
        assertEquals(setOf(b.soundId), vm.playingSoundIdsState.value)

        vm.pauseAll()
        assertTrue(sounds.none { it.isPlaying })
        assertTrue(vm.playingSoundIdsState.value.isEmpty())
        // The cap on sounds playing together is fixed at 3.
        assertEquals(3, vm.maxConcurrentSounds)
    }
}
