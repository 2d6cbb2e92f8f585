package library

import android.os.Looper
import android.view.View
import app.home.model.OnboardingPrefs
import app.sound.model.FeatureItem
import app.sound.model.FeatureType
import app.ui.callbacks.ExploreCategoryClickListener
import app.ui.callbacks.ExploreFragmentHandler
import com.google.android.material.tabs.TabLayout
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.BeatLibraryContainerFragment
import com.project.rbxproject.ui.fragments.CategoriesFragment
import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import com.project.rbxproject.ui.fragments.btnSearch
import com.project.rbxproject.ui.fragments.playlistRecycler
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import player.withText
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 5 from the main screen: Explore's beats tile, a category's beat list, a tap that plays, and the search. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BeatLibraryFromStartTest {
    private fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    private fun MainActivity.shown() = navHostFragment!!.childFragmentManager.primaryNavigationFragment

    /** The nearest view from [view] up that takes clicks (the card the text sits on). */
    private fun tap(view: View) {
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        settle()
    }

    /** From the start (after onboarding): Explore, then the beats tile of its feature row (its click handler, kind 9). */
    private fun categoriesFromStart(): Pair<MainActivity, CategoriesFragment> {
        OnboardingPrefs(RuntimeEnvironment.getApplication()).prefs.edit()
            .putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        settle()
        ExploreFragmentHandler(activity.shown() as ExploreFragment, 9)
            .invoke(FeatureItem(R.drawable.beats_tile, FeatureType.BEATS, false))
        settle()
        return activity to activity.shown() as CategoriesFragment
    }

    @Test
    fun aCategoryListsItsBeatsATapPlaysOneAndTheSearchFindsByWordOrShowsNoResults() {
        val (activity, categories) = categoriesFromStart()

        tap(categories.requireView().withText("Sleep")!!)
        val library = activity.shown() as BeatLibraryContainerFragment
        assertTrue(library.requireView().findViewById<TabLayout>(2131363176)!!.tabCount >= 1)
        settle()
        val night = library.requireView().withText("Night Drift")
        assertNotNull(night)
        tap(library.requireView().withText("Deep Delta")!!)
        assertEquals("Deep Delta", activity.mainViewModel.getCurrentPlayPageObject()!!.title)

        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        (activity.shown() as CategoriesFragment).binding!!.btnSearch.performClick()
        settle()
        val search = activity.shown() as SearchBeatLibraryFragment
        search.binding!!.editTextView.setText("qwzzx")
        settle()
        assertEquals(0, search.binding!!.recyclerView.adapter!!.itemCount)
        assertEquals(View.VISIBLE, search.binding!!.noResultsView.visibility)
        search.binding!!.editTextView.setText("alpha")
        settle()
        assertNotNull(search.binding!!.recyclerView.withText("Alpha Calm"))
        assertEquals(View.GONE, search.binding!!.noResultsView.visibility)
    }

    /** An Explore section's "view all" (its click handler, kind 10: Sleep) opens the search on its word, listing its beats. */
    @Test
    fun anExploreSectionOpensTheSearchOnItsWord() {
        val (activity, _) = categoriesFromStart()
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        val explore = activity.shown() as ExploreFragment
        ExploreCategoryClickListener(explore, 10).onClick(explore.requireView())
        settle()
        val search = activity.shown() as SearchBeatLibraryFragment
        assertEquals("Sleep", search.binding!!.editTextView.text.toString())
        assertNotNull(search.binding!!.recyclerView.withText("Deep Delta"))
    }

    @Test
    fun aSolfeggioTileOpensTheBeatListOfItsFrequency() {
        val (activity, categories) = categoriesFromStart()
        val recycler = categories.binding!!.playlistRecycler
        recycler.scrollToPosition(recycler.adapter!!.itemCount - 1)
        settle()
        tap(recycler.withText(categories.getString(2132017520, "528"))!!)
        // The list's category is the frequency (a numeric category: the solfeggio list), not the tile's name.
        assertEquals("528", (activity.shown() as BeatLibraryContainerFragment).args.category)
    }
}
