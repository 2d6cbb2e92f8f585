/*
 * Calls PostPaywallRecorder.pinAssignment after each of three Remote Config publications written
 * to one temp file, and checks both the returned assignment and what it stores in OnboardingPrefs.
 * Each publish rewrites the file and fetches again, so the next pinAssignment call reads the new
 * values. tearDown clears the file and property and fetches once more, so later tests don't see
 * these values.
 */
package copy

import android.app.Application
import app.copy.PostPaywallRecorder
import app.home.model.AssignmentOwner
import app.home.model.OnboardingPrefs
import app.home.model.PostPaywallEnrollment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** The post-paywall arm: unpublished values pin nothing; the first published arm stays pinned. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PostPaywallPinTest {
    private val file = File.createTempFile("remote_config", ".properties")

    @After
    fun tearDown() {
        file.delete()
        System.clearProperty("remoteconfig.file")
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    private fun publish(text: String) {
        file.writeText(text)
        System.setProperty("remoteconfig.file", file.path)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }

    @Test
    fun firstPublishedArmStaysPinned() {
        val prefs = OnboardingPrefs(RuntimeEnvironment.getApplication())

        // A variant id of Unpublished padded with spaces still counts as unpublished. The result
        // is the HOME arm, and nothing is stored.
        publish("post_paywall_mode=post_purchase\npost_paywall_variant_id= Unpublished \n")
        val unpublished = PostPaywallRecorder.pinAssignment(prefs)
        assertEquals(PostPaywallEnrollment.UNPUBLISHED, unpublished.enrollment)
        assertEquals(AssignmentOwner.HOME, unpublished.arm)
        assertNull(prefs.getPostPaywallAssignment())

        // A mode with padding and upper case still maps to POST_PURCHASE, so the published values
        // are trimmed and compared without regard to case.
        publish("post_paywall_mode= POST_PURCHASE \npost_paywall_variant_id=pp-1\n")
        val pinned = PostPaywallRecorder.pinAssignment(prefs)
        assertEquals(AssignmentOwner.POST_PURCHASE, pinned.arm)
        assertEquals("pp-1", pinned.variantId)
        assertEquals(pinned, prefs.getPostPaywallAssignment())

        // A later publication does not move an install that is already pinned.
        publish("post_paywall_mode=home\npost_paywall_variant_id=pp-2\n")
        // Once an assignment is stored, the call returns it, pp-1 included, and ignores the
        // home/pp-2 publication.
        assertEquals(pinned, PostPaywallRecorder.pinAssignment(prefs))
    }
}
