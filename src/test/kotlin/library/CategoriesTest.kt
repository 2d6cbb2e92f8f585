/*
 * Starts MainActivity under Robolectric with onboarding marked done and takes CategoriesViewModel
 * from the activity's own ViewModelProvider. It then polls until categories arrive and loading
 * ends, and checks the error state, the category names and the tone list.
 */
package library

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.home.model.OnboardingPrefs
import app.nordeza.CategoriesViewModel
import com.project.rbxproject.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The library's categories, read through MainActivity's view-model factory from the content stand-in. */
@RunWith(RobolectricTestRunner::class)
class CategoriesTest {
    @Test
    fun solfeggioGoesToTheTonesAndTheOtherNamesAreCollated() {
        // The prefs are committed synchronously before the activity is built, so MainActivity
        // finds them already set at its first launch.
        OnboardingPrefs(RuntimeEnvironment.getApplication()).prefs.edit()
            .putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val vm = ViewModelProvider(activity)[CategoriesViewModel::class.java]
        // At most 50 rounds. Each round advances the main looper by 100 ms of virtual time, then
        // sleeps 20 ms of real time so work off the main thread can finish. The loop exits early
        // once categories are non-empty and loading is false.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (vm.categories.value.isNotEmpty() && !vm.loading.value) break
            Thread.sleep(20)
        }
        assertNull(vm.error.value)
        assertEquals(listOf("Body", "Focus", "Heal", "Meditate", "Mind", "Mood", "Planets", "Sleep"), vm.categories.value)
        // The tones are expected in descending numeric order, not alphabetical.
        assertEquals(listOf("963", "852", "741", "639", "528", "417", "396", "285", "174"), vm.tones.value)
    }
}
