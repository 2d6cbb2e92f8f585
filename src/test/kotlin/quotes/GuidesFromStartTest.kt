/*
 * Drives MainActivity from launch through its navigation graph to check the guides list, what's
 * new and a frequency library's about tab. Each test seeds the sharedPrefs file before launch:
 * COMPLETED_ONBOARDING true, plus LAST_WHATS_NEW_VERSION 1 where what's new should be skipped, or
 * left unset where it should appear. After each click or navigation, settle pumps the main looper,
 * and texts collects every visible non-blank TextView under a view so a check can find a string
 * anywhere on a screen. Destinations are read from the NavController and the current screen from
 * the nav host's primary navigation fragment.
 */
package quotes

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.NavigationUtil
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import app.sound.model.FeatureItem
import app.sound.model.FeatureType
import app.ui.callbacks.ExploreFragmentHandler
import com.google.android.material.tabs.TabLayout
import com.project.rbxproject.ui.fragments.AboutSolfeggioFragment
import com.project.rbxproject.ui.fragments.BeatLibraryContainerFragment
import com.project.rbxproject.ui.fragments.CategoriesFragment
import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.ui.fragments.GuidesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Guides and what's new (job 14) from the main screen: Explore's guides destination lists the four guides, each
 * card opens its guide and back returns to the list; what's new shows its text and its button
 * closes it, remembering it was seen.
 */
@RunWith(RobolectricTestRunner::class)
class GuidesFromStartTest {
    /**
     * Five rounds of a real 50 ms sleep followed by idling the main looper 500 ms ahead, so work
     * on other threads and delayed posts both get a chance to finish; each call costs about 250 ms
     * of real time.
     */
    private fun settle() = repeat(5) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    /**
     * Depth first: a view's own text comes before its children's, in child order, all gathered
     * into the one out list passed down the recursion.
     */
    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView && v.visibility == View.VISIBLE && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    @Test
    fun eachGuideOpensWithItsText() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE)
        // Version 1 stored as seen keeps what's new from opening at launch, which the what's new
        // tests below show happens when it is unset.
        prefs.edit().putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        // Clicks the bottom bar item by its id to reach Explore.
        activity.findViewById<View>(R.id.exploreFragment)!!.performClick()
        settle()
        val nav = activity.navController!!
        // The guides tile's destination (ExploreFragmentHandler kind 9, type 6).
        NavigationUtil.navigateTo(nav, R.id.explore_feature_type6_destination)
        settle()
        assertEquals(R.id.guidesFragment, nav.currentDestination!!.id)

        val expected = listOf(R.id.howToUseFragment to R.string.how_to_use_text_one,
            R.id.isochronicTonesGuideFragment to R.string.guide_isochronic_tones_body,
            R.id.nordezaEntrainmentGuideFragment to R.string.guide_nordeza_entrainment_body,
            R.id.solfeggioGuideFragment to R.string.guide_solfeggio_body)
        // Positions 0 to 3 in the list pair up with the four entries in order.
        for ((position, guideAndText) in expected.withIndex()) {
            val (destination, text) = guideAndText
            // Fetched again on every pass rather than kept, since going back to the list can give
            // it a new view.
            val guides = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as GuidesFragment
            val list = guides.requireView().findViewById<RecyclerView>(R.id.guidesRecyclerView)!!
            // Measured and laid out by hand at 1080 by 4000 so the list binds holders for the
            // first positions; findViewHolderForAdapterPosition returns null for a position with
            // no bound holder.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            val card = list.findViewHolderForAdapterPosition(position)!!.itemView
            card.performClick()
            settle()
            assertEquals(destination, nav.currentDestination!!.id)
            val guide = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment!!
            // The guide's body string has to be among its visible texts.
            assertTrue(activity.getString(text) in texts(guide.requireView()))
            // Back must return to the list before the next card is tried.
            activity.onBackPressedDispatcher.onBackPressed()
            settle()
            assertEquals(R.id.guidesFragment, nav.currentDestination!!.id)
        }
    }

    /** A returning user who has not seen what's new gets it over home once; "All right" stores the version. */
    @Test
    fun whatsNewOpensOnceForAReturningUser() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE)
        // Onboarding done but no what's new version stored, so launch is expected to open what's
        // new.
        prefs.edit().putBoolean("COMPLETED_ONBOARDING", true).commit()
        var activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        assertEquals(R.id.whatsNewFragment, activity.navController!!.currentDestination!!.id)
        val whatsNew = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment!!
        assertTrue(texts(whatsNew.requireView()).isNotEmpty())
        whatsNew.requireView().findViewById<View>(R.id.btn_all_right)!!.performClick()
        settle()
        assertEquals(R.id.homeFragment, activity.navController!!.currentDestination!!.id)
        // After All right the stored version is 1; 0 is only the default for reading.
        assertEquals(1, prefs.getInt("LAST_WHATS_NEW_VERSION", 0))

        // A second launch over the same prefs opens on home, so what's new is shown once.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        assertEquals(R.id.homeFragment, activity.navController!!.currentDestination!!.id)
    }

    /** What's new closed with the system back is stored as seen too: the next launch opens on home. */
    @Test
    fun whatsNewClosedWithBackIsNotShownAgain() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("COMPLETED_ONBOARDING", true).commit()
        var activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        assertEquals(R.id.whatsNewFragment, activity.navController!!.currentDestination!!.id)
        // Closed with the system back instead of the button; the next launch checks it was stored
        // as seen.
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals(R.id.homeFragment, activity.navController!!.currentDestination!!.id)

        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        assertEquals(R.id.homeFragment, activity.navController!!.currentDestination!!.id)
    }

    /** AboutSolfeggioFragment, the about tab of a frequency's library, shows that frequency's texts. */
    @Test
    fun aFrequencyLibrarysAboutTabShowsItsTexts() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        settle()
        val shown = { activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment }
        // Invokes Explore's tile handler directly with a beats tile item instead of tapping the
        // tile.
        ExploreFragmentHandler(shown() as ExploreFragment, 9).invoke(FeatureItem(R.drawable.beats_tile, FeatureType.BEATS, false))
        settle()
        // The categories screen's click handler; its list offers the named categories only.
        (shown() as CategoriesFragment).onCategoryClicked("528")
        settle()
        val library = shown() as BeatLibraryContainerFragment
        // The tab layout is found by a raw resource id; tab 1 holds the AboutSolfeggioFragment
        // checked below.
        library.requireView().findViewById<TabLayout>(2131363176)!!.getTabAt(1)!!.select()
        settle()
        // single requires exactly one AboutSolfeggioFragment among the library's child fragments.
        val about = library.childFragmentManager.fragments.filterIsInstance<AboutSolfeggioFragment>().single()
        val shownTexts = texts(about.requireView())
        assertTrue("About 528 Hz" in shownTexts)
        // Besides the exact title, some text must start with 528 Hz, tying the shown body to the
        // chosen category.
        assertTrue(shownTexts.any { it.startsWith("528 Hz") })
    }
}
