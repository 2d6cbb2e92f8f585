package library

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.home.model.OnboardingPrefs
import app.sound.model.Category
import app.sound.model.FeatureType
import com.google.android.material.tabs.TabLayout
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.BeatLibraryContainerFragment
import com.project.rbxproject.ui.fragments.CategoriesFragment
import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import com.project.rbxproject.ui.fragments.btnSearch
import com.project.rbxproject.ui.fragments.playlistRecycler
import java.io.File
import java.time.Duration
import labels.CategoryLabels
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
import org.robolectric.annotation.GraphicsMode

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

    /** From the start (after onboarding): Explore from the bottom bar. */
    private fun exploreFromStart(): Pair<MainActivity, ExploreFragment> {
        OnboardingPrefs(RuntimeEnvironment.getApplication()).prefs.edit()
            .putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        settle()
        return activity to activity.shown() as ExploreFragment
    }

    /** From the start: Explore, then a tap on the beats tile of its feature row. */
    private fun categoriesFromStart(): Pair<MainActivity, CategoriesFragment> {
        val (activity, explore) = exploreFromStart()
        tap(explore.requireView().withText(explore.getString(FeatureType.BEATS.titleRes))!!)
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

    /** Each category of the category screen lists beats of its own (the content holds the app's category names). */
    @Test
    fun eachCategoryListsItsBeats() {
        val (activity, categories) = categoriesFromStart()
        val firstBeats = mapOf(Category.Sleep to "Deep Delta", Category.Meditate to "Theta Stillness", Category.Focus to "Beta Focus",
            Category.Heal to "Gentle Repair", Category.Mood to "Alpha Calm", Category.Mind to "Gamma Clarity",
            Category.Body to "Muscle Rest", Category.Planets to "Earth Year")
        assertEquals(categories.getCategories(), firstBeats.keys.toList())
        for ((category, beat) in firstBeats) {
            val shown = activity.shown() as CategoriesFragment
            tap(shown.requireView().withText(CategoryLabels.resolveTitle(activity, category.name))!!)
            val library = activity.shown() as BeatLibraryContainerFragment
            assertEquals(category.name, library.args.category)
            assertNotNull(category.name, library.requireView().withText(beat))
            activity.onBackPressedDispatcher.onBackPressed()
            settle()
        }
    }

    /** A search without hits shows its message (the picture shows it readable: target/screens/search-no-results.png). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSearchWithoutHitsShowsItsMessage() {
        val (activity, categories) = categoriesFromStart()
        categories.binding!!.btnSearch.performClick()
        settle()
        val search = activity.shown() as SearchBeatLibraryFragment
        search.binding!!.editTextView.setText("xylophonezz")
        settle()
        assertEquals(View.VISIBLE, search.binding!!.noResultsView.visibility)
        assertTrue(search.binding!!.titleText.text.contains("xylophonezz"))
        assertTrue(search.binding!!.subtitleText.text.isNotBlank())
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/search-no-results.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Scrolls Explore's list down until the header of the section under [word] (a row with a view-all link) stands near the top; null if it never shows. */
    private fun sectionHeader(explore: ExploreFragment, word: String): View? {
        val list = explore.binding!!.labelView as RecyclerView
        fun header() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<View>(R.id.section_view_all) != null && it.withText(word) != null }
        for (i in 0 until 40) {
            if (header() != null) break
            list.scrollBy(0, list.height / 3)
            settle()
        }
        header()?.let { list.scrollBy(0, it.top); settle() }
        return header()
    }

    /** Explore's sections (Focus, Release, Spirit, the pure tones): each one's "view all" link, tapped, opens the search on its word, listing the section's beats. */
    @Test
    fun anExploreSectionOpensTheSearchOnItsWord() {
        val (activity, explore) = exploreFromStart()
        val vm = explore.exploreViewModel
        for ((word, beats) in listOf(R.string.focus to vm.focusBeatsFlow, R.string.release to vm.releaseBeatsFlow,
                2132017459 to vm.spiritBeatsFlow, 2132017458 to vm.pureToneBeatsFlow)) {
            val viewAll = sectionHeader(activity.shown() as ExploreFragment, activity.getString(word))!!.findViewById<View>(R.id.section_view_all)!!
            assertEquals(View.VISIBLE, viewAll.visibility)
            viewAll.performClick()
            settle()
            val search = activity.shown() as SearchBeatLibraryFragment
            assertEquals(activity.getString(word), search.binding!!.editTextView.text.toString())
            // Laid out tall enough for every result row.
            val results = search.binding!!.recyclerView.apply {
                measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
                layout(0, 0, width, 6000)
            }
            for (beat in beats.value!!) assertNotNull(beat.title, results.withText(beat.title))
            activity.onBackPressedDispatcher.onBackPressed()
            settle()
        }
    }

    /** Explore's solfeggio pure tones section shows under its header, its row listing the tones. */
    @Test
    fun theSolfeggioPureTonesSectionShows() {
        val (_, explore) = exploreFromStart()
        val list = explore.binding!!.labelView as RecyclerView
        val header = sectionHeader(explore, explore.getString(2132017458))!!
        assertNotNull(list.getChildAt(list.indexOfChild(header) + 1).withText("Solfeggio 174 Hz"))
    }

    @Test
    fun aSolfeggioTileOpensTheBeatListOfItsFrequencyWithItsBeats() {
        val (activity, categories) = categoriesFromStart()
        val recycler = categories.binding!!.playlistRecycler
        recycler.scrollToPosition(recycler.adapter!!.itemCount - 1)
        settle()
        tap(recycler.withText(categories.getString(2132017520, "528"))!!)
        // The list's category is the frequency (a numeric category: the solfeggio list), not the tile's name.
        val library = activity.shown() as BeatLibraryContainerFragment
        assertEquals("528", library.args.category)
        assertNotNull(library.requireView().withText("528 Hz Harmony"))
    }
}
