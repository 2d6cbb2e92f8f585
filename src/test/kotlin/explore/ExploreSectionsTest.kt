package explore

import adapters.FeatureSectionHolder
import adapters.PracticeCardViewHolder
import app.sectionlist.NestedListViewHolder
import android.content.Context.MODE_PRIVATE
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.sectionlist.ItemAdapter
import app.sectionlist.SectionAdapter
import app.sound.model.BelreniaType
import app.sound.model.FeatureType
import app.sound.model.MixWithComponents
import app.sound.model.Quote
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.ExploreFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Job 4: the Explore tab, opened from the bottom bar, shows its feature tiles, the top beats, the mixes, the breathing
 * catalogue card and the insights from the content; each tile opens its screen; a breathing card opens the breathing
 * page, or the paywall when the exercise is locked.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExploreSectionsTest {
    private lateinit var activity: MainActivity

    private fun settle() = repeat(5) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    private fun laidOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
    }

    private fun shown() = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment!!

    /** Starts the app past onboarding and opens Explore from the bottom bar, waiting until its content rows are filled. */
    private fun openExplore(): ExploreFragment {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        settle()
        val explore = shown() as ExploreFragment
        // The content is read on Dispatchers.IO: real time passes while the main looper runs.
        val deadline = System.currentTimeMillis() + 30_000
        while (rows(explore).size < 3 && System.currentTimeMillis() < deadline) settle()
        return explore
    }

    /** The filled section rows (top beats, mixes, insights; the beat categories follow them) by their first item's type. */
    private fun rows(explore: ExploreFragment) = explore.concatAdapter!!.adapters.filterIsInstance<SectionAdapter>().take(3)
        .mapNotNull { (it.currentList.firstOrNull() as List<*>?)?.firstOrNull() }

    private fun holders(explore: ExploreFragment): List<RecyclerView.ViewHolder> {
        val list = laidOut(explore.binding!!.labelView as RecyclerView)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
    }

    private fun tiles(explore: ExploreFragment): RecyclerView {
        val inner = holders(explore).filterIsInstance<FeatureSectionHolder>().single().recyclerView
        inner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        inner.layout(0, 0, 1080, 400)
        return inner
    }

    /** Shows the breathing card of [type] and returns its bound page. */
    private fun breathingCard(explore: ExploreFragment, type: BelreniaType): View {
        val card = holders(explore).filterIsInstance<PracticeCardViewHolder>().single()
        val pager = card.binding.insightsCardPager as ViewPager2
        val items = card.adapter.items
        pager.setCurrentItem(5000 - 5000 % items.size + items.indexOfFirst { it.belreniaType == type }, false)
        settle()
        val pages = pager.getChildAt(0) as RecyclerView
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        pages.layout(0, 0, 1080, 600)
        return pages.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
    }

    @Test
    fun exploreTabShowsItsTilesBeatsMixesBreathingAndInsights() {
        val explore = openExplore()
        val filled = rows(explore)
        assertTrue(filled.any { it is NordezaDataObject })
        assertTrue(filled.any { it is MixWithComponents })
        assertTrue(filled.any { it is Quote })
        // The six feature tiles, each titled by its type.
        val tiles = tiles(explore)
        assertEquals(6, tiles.adapter!!.itemCount)
        val titles = (0 until 6).map { tiles.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.feature_preview_title)!!.text.toString() }
        assertEquals(listOf(FeatureType.BEATS, FeatureType.BELRENIA, FeatureType.MIXES, FeatureType.TRACKS, FeatureType.INSIGHTS, FeatureType.GUIDES)
            .map { explore.getString(it.titleRes) }, titles)
        // The breathing catalogue card shows an exercise with its title.
        val box = breathingCard(explore, BelreniaType.BOX)
        assertTrue(box.findViewById<TextView>(R.id.title_text)!!.text.isNotBlank())

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.takeIf { it > 0 } ?: 480, root.height.takeIf { it > 0 } ?: 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/explore-sections.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun eachTileOpensItsScreenAndTheComingSoonTileStays() {
        openExplore()
        val nav = activity.navController!!
        val expected = listOf(R.id.categoriesFragment, R.id.belreniaFragment, R.id.mixesExploreFragment, R.id.exploreFragment,
            R.id.insightsFragment, R.id.guidesFragment)
        for ((position, destination) in expected.withIndex()) {
            val current = shown() as ExploreFragment
            tiles(current).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            settle()
            assertEquals("tile $position", destination, nav.currentDestination!!.id)
            if (destination != R.id.exploreFragment) {
                nav.popBackStack()
                settle()
            }
        }
        // The coming-soon tile shows its badge and a disabled card.
        val tracks = tiles(shown() as ExploreFragment).findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals(View.VISIBLE, tracks.findViewById<View>(R.id.feature_preview_image_card)!!.visibility)
        assertTrue(!tracks.findViewById<View>(R.id.feature_preview_card)!!.isEnabled)
    }

    @Test
    fun anOpenBreathingCardOpensTheBreathingPageALockedOneThePaywall() {
        val explore = openExplore()
        val nav = activity.navController!!
        // Unpaid (the billing stand-in): the locked exercise shows its lock, and its tap leads to the paywall.
        val locked = breathingCard(explore, BelreniaType.RELAX)
        assertEquals(View.VISIBLE, locked.findViewById<View>(R.id.breathwork_lock_icon)!!.visibility)
        locked.findViewById<View>(R.id.breathwork_card)!!.performClick()
        settle()
        assertEquals(R.id.planPickerFragment, nav.currentDestination!!.id)
        nav.popBackStack()
        settle()
        // The open exercise has no lock and opens the breathing page on it.
        val open = breathingCard(shown() as ExploreFragment, BelreniaType.BOX)
        assertEquals(View.GONE, open.findViewById<View>(R.id.breathwork_lock_icon)!!.visibility)
        open.findViewById<View>(R.id.breathwork_card)!!.performClick()
        settle()
        assertEquals(R.id.BelreniaPlayPageFragment, nav.currentDestination!!.id)
        assertEquals(BelreniaType.BOX, explore.belreniaViewModel.selectedExercise.value!!.belreniaType)
    }

    @Test
    fun anOpenMixOfTheJumpIntoAMixRowPlaysAndTheNextTapGoesThrough() {
        val explore = openExplore()
        val row = holders(explore).filterIsInstance<NestedListViewHolder>().single { it.parentAdapter === explore.jumpIntoAMixAdapter }
        val mixes = row.itemAdapter.currentList
        val position = mixes.indexOfFirst { it is MixWithComponents && !it.isLocked }
        assertTrue(position >= 0)
        row.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        row.recyclerView.layout(0, 0, 40000, 600)
        row.recyclerView.scrollToPosition(position)
        row.recyclerView.layout(0, 0, 40000, 600)
        row.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Taps wait while the mix starts; once it has started (after 200 ms), the next tap goes through.
        assertTrue(!explore.mixClickEnabled)
        settle()
        val mix = mixes[position] as MixWithComponents
        // The coordinator holds the tapped mix as the one playing (PlayingMix, internal to the app: read through its text).
        assertTrue(activity.mixPlaybackCoordinator.stateView.value.toString().startsWith("PlayingMix(mixId=${mix.id},"))
        assertTrue(explore.mixClickEnabled)
        assertEquals(R.id.exploreFragment, activity.navController!!.currentDestination!!.id)
    }

    /** The beat rows read each tile's frequency: none reads "0 Hz"; a pure tone reads its carrier. */
    @Test
    fun noBeatTileReadsZeroHertz() {
        val explore = openExplore()
        val vm = explore.exploreViewModel
        val deadline = System.currentTimeMillis() + 30_000
        while ((vm.sleepBeatsFlow.value == null || vm.pureToneBeatsFlow.value == null) && System.currentTimeMillis() < deadline) settle()
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
            else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
        val shown = holders(explore).filterIsInstance<NestedListViewHolder>().flatMap { row ->
            row.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            row.recyclerView.layout(0, 0, 40000, 600)
            texts(row.recyclerView)
        }
        assertTrue("0 Hz" !in shown)
        assertTrue("285 Hz" in shown)
    }

    /** An insight card's heart turns the like over at each tap, the heart drawn at once with the state it takes. */
    @Test
    fun anInsightCardsHeartTurnsTheLikeOverAtEachTap() {
        val explore = openExplore()
        fun row() = holders(explore).filterIsInstance<NestedListViewHolder>().first { it.itemAdapter.currentList.firstOrNull() is Quote }.also { settle() }
            .recyclerView.apply {
                measure(View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
                layout(0, 0, 40000, 600)
            }
        val quote = (row().adapter as ItemAdapter).currentList.first() as Quote
        var heart = row().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.heart_icon)!!
        fun liked() = explore.exploreViewModel.insightsRepository.quotesFlow.value.first { it.quoteId == quote.quoteId }.isLikedByUser
        fun shownLiked() = shadowOf(heart.drawable).createdFromResId == R.drawable.ic_like_fill
        assertTrue(!liked() && !shownLiked())
        for (like in listOf(true, false)) {
            heart.performClick()
            assertEquals(like, shownLiked())
            repeat(3) { settle() }
            heart = row().findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.heart_icon)!!
            assertEquals(like, liked())
            assertEquals(like, shownLiked())
        }
    }
}
