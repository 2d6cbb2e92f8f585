package consent

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import app.copy.OnboardingCopy
import app.copy.OnboardingRemoteState
import app.home.model.OnboardingPrefs
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.project.rbxproject.MainActivity
import com.project.rbxproject.Onboarding.GetStartedFragment
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Job 18 from the app's start (a first run): what Remote Config publishes before the app starts reaches the
 * onboarding's first screen, and the heard-from experiment pinned there is reported through AnalyticsTracker
 * (the reporter the app start hands to the onboarding).
 */
@RunWith(RobolectricTestRunner::class)
class RemoteCopyFromStartTest {
    companion object {
        private val file: File = File.createTempFile("remote_config", ".properties")

        // Published before the application of the test starts, as a fetched template would be.
        @BeforeClass
        @JvmStatic
        fun publish() {
            file.writeText("ob_get_started_title=Sleep deeper tonight\n")
            System.setProperty("remoteconfig.file", file.path)
        }

        @AfterClass
        @JvmStatic
        fun unpublish() {
            file.delete()
            System.clearProperty("remoteconfig.file")
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
        }
    }

    // Other tests of this process may have shown the copy or pinned the arm already.
    @Before
    fun forgetEarlierRuns() {
        OnboardingCopy.resolvedCopy = null
        OnboardingRemoteState.cachedWordings = null
    }

    private fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    @Test
    fun publishedCopyReachesTheOnboardingAndItsArmIsReported() {
        val context = RuntimeEnvironment.getApplication()
        val events = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).events
        val seenBefore = events.size
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        val intent = shadowOf(main).nextStartedActivity
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()
        settle()

        val host = onboarding.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.getStartedFragment, host.navController.currentDestination!!.id)
        val page = host.childFragmentManager.primaryNavigationFragment as GetStartedFragment
        // The published title (firstText); the subtitle (secondText), not published, keeps the bundled text.
        assertEquals("Sleep deeper tonight", page.binding!!.firstText.text.toString())
        assertEquals(context.getString(R.string.ob_get_started_subtitle), page.binding!!.secondText.text.toString())

        // The heard-from arm is pinned on the onboarding's start and its exposure goes out through the
        // reporter the app start handed on (nothing published for it here: the off arm, "unpublished").
        val prefs = OnboardingPrefs(context)
        assertEquals("off", prefs.getString("OB_HEARD_FROM_ARM", null))
        val sent = events.drop(seenBefore)
        val exposure = sent.single { it.first == "experiment_exposure" && it.second?.optString("experiment_name") == "ob_heard_from" }.second!!
        assertEquals("unpublished", exposure.getString("variant_id"))
        assertEquals("onboarding_start", exposure.getString("exposure_surface"))
        assertTrue(sent.none { it.first == "ob_heard_from_assigned" })
    }
}
