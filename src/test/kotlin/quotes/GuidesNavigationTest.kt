/*
 * Starts MainActivity past onboarding, navigates to the guides list, taps its solfeggio card and
 * checks that the guide opens and that its back button returns to the list. Navigation and
 * fragment transactions run as posted main-thread work, so every step is followed by idling the
 * main looper. The fragment on screen is read each time from the nav host's
 * primaryNavigationFragment.
 */
package quotes

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.model.OnboardingPrefs
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.GuidesFragment
import com.project.rbxproject.ui.fragments.SolfeggioGuideFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Guides (job 14): from the main screen the guides list opens, a card opens its guide, back returns. */
@RunWith(RobolectricTestRunner::class)
class GuidesNavigationTest {
    @Test
    fun guidesListOpensTheSolfeggioGuideAndBackReturns() {
        // Writes the onboarding flags before the activity is built; commit writes them
        // synchronously, so they are stored before MainActivity's setup runs.
        OnboardingPrefs(RuntimeEnvironment.getApplication()).prefs.edit()
            .putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        // navController and navHostFragment are nullable on the activity; !! fails the test at
        // once if setup left them unset.
        val nav = activity.navController!!
        nav.navigate(R.id.guidesFragment)
        looper.idle()
        val guides = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as GuidesFragment
        val list = guides.requireView().findViewById<RecyclerView>(R.id.guidesRecyclerView)!!
        // measure(0, 0) passes UNSPECIFIED specs, and the explicit 1080x4000 layout gives room to
        // bind all four rows, so position 3 has a view holder below.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        assertEquals(4, list.adapter!!.itemCount)
        // Position 3 is the last of the four cards.
        val solfeggio = list.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals(activity.getString(R.string.solfeggio_frequencies),
            solfeggio.findViewById<TextView>(R.id.guide_title)!!.text.toString())

        solfeggio.performClick()
        looper.idle()
        // The click is checked through the destination id as well as the fragment type below.
        assertEquals(R.id.solfeggioGuideFragment, nav.currentDestination!!.id)
        val guide = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment
        assertTrue(guide is SolfeggioGuideFragment)

        // The back button is looked up on the guide's own view, not the activity's.
        guide!!.requireView().findViewById<android.view.View>(R.id.back_button)!!.performClick()
        looper.idle()
        assertEquals(R.id.guidesFragment, nav.currentDestination!!.id)
    }
}
