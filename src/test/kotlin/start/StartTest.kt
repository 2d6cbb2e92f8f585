/*
 * Builds WelcomeActivity with a launcher intent and idles the main looper once. It then checks
 * that three views are visible, that ReferenceHolder holds LAUNCHER and that a preference flag is
 * set. Finally it advances looper time by 10 s so delayed work can start the next activity, and
 * checks that this activity is MainActivity and that the splash is finishing.
 */
package start

import android.content.Intent
import android.os.Looper
import android.view.View
import app.home.model.LaunchSource
import app.home.model.ReferenceHolder
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The start: the splash screen, through MyApplication and the app's own injection, opens MainActivity. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashShowsItsViewsRecordsTheLaunchAndOpensMain() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        for (id in intArrayOf(R.id.logo, R.id.footer, R.id.title)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id)!!.visibility)
        }
        assertEquals(LaunchSource.LAUNCHER, ReferenceHolder.INSTANCE_REF.get())
        // A first run has not completed onboarding, so recommended beats are to be shown.
        assertTrue(activity.sharedPreferencesManager.getBoolean("SHOW_RECOMMENDED_BEATS", false))

        // If nothing was started within these 10 s, nextStartedActivity gives null and the next
        // line fails with a NullPointerException at next.component.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
