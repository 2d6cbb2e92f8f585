package home

import android.os.Looper
import app.home.model.HomeRecAssignment
import app.home.model.HomeRecEnrollment
import app.home.model.HomeRecSource
import app.home.model.OnboardingPrefs
import app.viewmodel.HomeViewModel
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Home tab of MainActivity gets its HomeViewModel from the DI view-model factory, and it loads the recommended beats. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelDiTest {
    @Test
    fun homeTabMakesItsViewModelThroughDiAndGetsRecommendedBeats() {
        val prefs = OnboardingPrefs(RuntimeEnvironment.getApplication())
        prefs.prefs.edit().putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        // An earlier pin put this listener on the beats rail (the view model waits for a pin otherwise).
        prefs.saveHomeRecAssignment(HomeRecAssignment(HomeRecSource.BEATS, "beats", HomeRecEnrollment.PUBLISHED))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val home = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as HomeFragment
        val viewModel: HomeViewModel = home.homeViewModel
        // Kept in the fragment's own store, so the tab gets the same one back.
        assertSame(viewModel, androidx.lifecycle.ViewModelProvider(home)[HomeViewModel::class.java])

        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.recommendedItems.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val beats = viewModel.recommendedItems.value!!
        assertEquals(4, beats.size)
        assertTrue(beats.map { it.beat.id }.toSet().size == 4)
    }
}
