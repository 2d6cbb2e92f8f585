package quotes

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import adapters.FeatureSectionHolder
import app.nordeza.QuotesViewModel
import app.quote.ui.QuoteViewHolder
import app.sound.model.FeatureItem
import app.sound.model.FeatureType
import app.ui.callbacks.ExploreFragmentHandler
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.LocalContentStore
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.helper.ShareDestinationReceiver
import com.project.rbxproject.ui.fragments.AllQuotesFragment
import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.ui.fragments.InsightsFragment
import com.project.rbxproject.ui.fragments.LikedQuotesFragment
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
 * Quotes and insights (job 13) from the start: Explore's insights tile opens the insights screen with the
 * stand-in's quotes; a heart likes a quote (the stand-in's count goes up), the liked tab shows it, its share
 * opens the chooser, and its heart unlikes it (the count goes back).
 */
@RunWith(RobolectricTestRunner::class)
class InsightsFromStartTest {
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        assertTrue(condition())
    }

    private fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    private fun laidOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    private fun serverCount(id: String) =
        (LocalContentStore.get().document("quotes", id)!!["globalLikeCount"] as Number).toInt()

    /** From the start (after onboarding): Explore from the bottom bar, then a tap on its insights tile. */
    private fun insightsFromStart(): Pair<InsightsFragment, QuotesViewModel> {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        activity.findViewById<View>(R.id.exploreFragment)!!.performClick()
        settle()
        val explore = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as ExploreFragment
        val list = laidOut(explore.binding!!.labelView as RecyclerView)
        val tiles = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<FeatureSectionHolder>().single().recyclerView
        tiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        tiles.layout(0, 0, 1080, 400)
        // The fifth tile: insights.
        tiles.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        settle()
        return activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as InsightsFragment to
            ViewModelProvider(activity)[QuotesViewModel::class.java]
    }

    /**
     * A like changed on one tab shows on the other, and every tap turns it over: liked on All, unliked on Liked, the All
     * row shows it unliked and its first tap likes it again; the Liked row then shows it liked and its first tap unlikes it.
     */
    @Test
    fun aLikeChangedOnOneTabShowsOnTheOtherAndEveryTapCounts() {
        val (insights, viewModel) = insightsFromStart()
        val tabs = insights.requireView().findViewById<TabLayout>(R.id.insights_tab_layout)!!
        val allList = laidOut(insights.childFragmentManager.fragments.first { it is AllQuotesFragment }.requireView().findViewById(R.id.mainRecyclerView)!!)
        waitFor { viewModel.quotesFlow.value.size > 2 && allList.adapter!!.itemCount > 2 }
        val id = viewModel.quotesFlow.value[1].quoteId
        fun heart(list: RecyclerView) = (0 until laidOut(list).childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<QuoteViewHolder>().firstOrNull { it.quote?.quoteId == id }?.binding?.heartIcon
        fun shownLiked(list: RecyclerView) = heart(list)?.let { shadowOf(it.drawable).createdFromResId == R.drawable.ic_like_fill }
        fun liked() = viewModel.likedQuotes.value.any { it.quoteId == id }

        heart(allList)!!.performClick()
        waitFor { liked() }
        tabs.getTabAt(1)!!.select()
        settle()
        val likedList = insights.childFragmentManager.fragments.first { it is LikedQuotesFragment }.requireView().findViewById<RecyclerView>(R.id.liked_quotes_list)!!
        waitFor { shownLiked(likedList) == true }
        heart(likedList)!!.performClick()
        waitFor { !liked() }

        tabs.getTabAt(0)!!.select()
        settle()
        assertEquals(false, shownLiked(allList))
        heart(allList)!!.performClick()
        waitFor { liked() }
        waitFor { shownLiked(allList) == true }

        tabs.getTabAt(1)!!.select()
        settle()
        waitFor { shownLiked(likedList) == true }
        heart(likedList)!!.performClick()
        waitFor { !liked() }
    }

    /** Two quick taps on one heart turn the like over once each: liked, then unliked, the count back where it was. */
    @Test
    fun twoQuickTapsOnOneHeartTurnTheLikeOverOnceEach() {
        val (insights, viewModel) = insightsFromStart()
        val allList = laidOut(insights.childFragmentManager.fragments.first { it is AllQuotesFragment }.requireView().findViewById(R.id.mainRecyclerView)!!)
        waitFor { viewModel.quotesFlow.value.size > 2 && allList.adapter!!.itemCount > 2 }
        val id = viewModel.quotesFlow.value[1].quoteId
        val heart = (0 until allList.childCount).map { allList.getChildViewHolder(allList.getChildAt(it)) }
            .filterIsInstance<QuoteViewHolder>().first { it.quote?.quoteId == id }.binding.heartIcon
        val before = serverCount(id)
        heart.performClick()
        heart.performClick()
        repeat(2) { settle() }
        assertEquals(before, serverCount(id))
        assertEquals(false, viewModel.quotesFlow.value.first { it.quoteId == id }.isLikedByUser)
    }

    @Test
    fun insightsTileShowsQuotesLikeShowsUnderLikedShareOpensTheChooserUnlikeRemoves() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        activity.findViewById<View>(R.id.exploreFragment)!!.performClick()
        settle()
        val nav = activity.navController!!
        assertEquals(R.id.exploreFragment, nav.currentDestination!!.id)
        // The insights tile's click (the tile row itself is the explore screen's).
        val explore = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as ExploreFragment
        ExploreFragmentHandler(explore, 9).invoke(FeatureItem(R.drawable.insights_tile, FeatureType.INSIGHTS, false))
        settle()
        assertEquals(R.id.insightsFragment, nav.currentDestination!!.id)

        val insights = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as InsightsFragment
        val root = insights.requireView()
        val all = insights.childFragmentManager.fragments.first { it is AllQuotesFragment }
        // The quotes list has room on the screen.
        assertTrue(all.requireView().findViewById<View>(R.id.mainRecyclerView)!!.height > 0)
        val list = laidOut(all.requireView().findViewById(R.id.mainRecyclerView)!!)
        val viewModel = ViewModelProvider(activity)[QuotesViewModel::class.java]
        waitFor { viewModel.quotesFlow.value.size > 2 && list.adapter!!.itemCount > 2 }
        laidOut(list)
        // Row 0 is the quote of the day, row 1 the header, then the quotes, most liked first.
        val quoteOfDay = viewModel.state.value.quote!!
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.quoteText)!!
            .text.contains(quoteOfDay.quoteText))
        val quote = viewModel.quotesFlow.value[1]
        val stored = LocalContentStore.get().document("quotes", quote.quoteId)!!["quote"] as Map<*, *>
        val row = list.findViewHolderForAdapterPosition(3)!!.itemView
        assertTrue(row.findViewById<TextView>(R.id.quoteText)!!.text.contains(stored["en"] as String))

        // Like from the row's heart: the quote is liked and the stand-in counts it.
        val before = serverCount(quote.quoteId)
        row.findViewById<View>(R.id.heartIcon)!!.performClick()
        waitFor { viewModel.likedQuotes.value.map { it.quoteId } == listOf(quote.quoteId) }
        waitFor { serverCount(quote.quoteId) == before + 1 }

        // The liked tab shows it.
        root.findViewById<TabLayout>(R.id.insights_tab_layout)!!.getTabAt(1)!!.select()
        settle()
        assertEquals(1, root.findViewById<ViewPager2>(R.id.insights_pager)!!.currentItem)
        val liked = insights.childFragmentManager.fragments.first { it is LikedQuotesFragment }
        val likedList = laidOut(liked.requireView().findViewById(R.id.liked_quotes_list)!!)
        waitFor { likedList.adapter!!.itemCount == 1 }
        laidOut(likedList)
        val likedRow = likedList.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(likedRow.findViewById<TextView>(R.id.quoteText)!!.text.contains(quote.quoteText))

        // Share opens the chooser.
        likedRow.findViewById<View>(R.id.shareButton)!!.performClick()
        var chooser: Intent? = null
        waitFor { chooser = chooser ?: shadowOf(activity).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content", send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.scheme)
        // The chooser's pick reaches the receiver, which reports the destination.
        ShareDestinationReceiver().onReceive(activity, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("org.example.chat", "Main")))
        val shared = MixpanelAPI.getInstance(activity, "YOUR_MIXPANEL_TOKEN", true).events.last { it.first == "Share Destination" }
        assertEquals("org.example.chat", shared.second!!.getString("destination"))

        // Unlike from the liked row's heart: it leaves the liked list and the count goes back.
        likedRow.findViewById<View>(R.id.heartIcon)!!.performClick()
        waitFor { viewModel.likedQuotes.value.isEmpty() }
        waitFor { likedList.adapter!!.itemCount == 0 }
        waitFor { serverCount(quote.quoteId) == before }
    }
}
