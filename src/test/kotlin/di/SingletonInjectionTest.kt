/*
 * Launches MainActivity past onboarding and checks that the activity and its Home tab hold the
 * very same preferences manager and subscription repository objects. The onboarding flag and the
 * what's-new version are committed before the launch, so the Home fragment is the screen the
 * navigation host shows.
 */
package di

import android.os.Looper
import app.home.model.OnboardingPrefs
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.HomeFragment
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An activity and a fragment that the app's own components inject share the singletons of the application's component. */
@RunWith(RobolectricTestRunner::class)
class SingletonInjectionTest {
    @Test
    fun mainActivityAndItsHomeTabGetTheSameSingletons() {
        OnboardingPrefs(RuntimeEnvironment.getApplication()).prefs.edit()
            .putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the pending main-thread work so the navigation host has attached its first fragment
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val home = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as HomeFragment

        assertSame(activity.sharedPreferencesManager, home.sharedPreferencesManager)
        assertSame(activity.subscriptionRepository, home.subscriptionRepository)
    }
}
