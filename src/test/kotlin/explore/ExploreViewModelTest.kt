/*
 * Starts MainActivity under Robolectric with onboarding marked done, then takes ExploreViewModel
 * from the activity's ViewModelProvider and checks the header tiles and the top-ranked beats. The
 * tiles must equal every FeatureType except UNLISTED, in enum order, and only TRACKS may be
 * flagged coming soon. The beats arrive asynchronously, so the test pumps the main looper in a
 * polling loop before it reads them.
 */
package explore

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.home.model.OnboardingPrefs
import app.sound.model.FeatureType
import app.viewmodel.ExploreViewModel
import com.project.rbxproject.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Explore's view model, made by the app's DI factory, lists the feature tiles and loads the top beats from the content. */
@RunWith(RobolectricTestRunner::class)
class ExploreViewModelTest {
    @Test
    fun exploreViewModelListsTilesAndLoadsTopRankedBeats() {
        val prefs = OnboardingPrefs(RuntimeEnvironment.getApplication())
        // commit() writes synchronously, so both values are stored before the activity is built on
        // the next line.
        prefs.prefs.edit().putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[ExploreViewModel::class.java]

        val tiles = viewModel.headerState.value.getValue("explore_feature_header")
        assertEquals(FeatureType.entries.filter { it != FeatureType.UNLISTED }, tiles.map { it.type })
        // Only the tracks tile is still coming soon.
        assertEquals(listOf(FeatureType.TRACKS), tiles.filter { it.isComingSoon }.map { it.type })

        val deadline = System.currentTimeMillis() + 10_000
        // The loop ends once the flow holds a value or 10 s of real time pass; on a timeout the !!
        // below throws instead of the size check failing.
        while (viewModel.topRankedBeatsFlow.value == null && System.currentTimeMillis() < deadline) {
            // idle() runs the tasks queued on the main looper, and the short sleep gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val top = viewModel.topRankedBeatsFlow.value!!
        assertEquals(3, top.size)
        // Three distinct ids mean the three beats contain no duplicates.
        assertTrue(top.map { it.id }.toSet().size == 3)
    }
}
