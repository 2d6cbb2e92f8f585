/*
 * Starts MainActivity with onboarding marked done, reads Home's marketing card from its view
 * model, taps the card's button in the laid-out home list, and checks that the special offer page
 * shows the price and a countdown that goes down. idle and shown are the player package's helpers
 * for settling the main looper and getting the current screen. views flattens a view tree, and
 * countdown turns the first H:MM:SS text it finds into seconds.
 */
package home

import android.content.Context.MODE_PRIVATE
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.premium.SpecialOfferActivityFragment
import com.project.rbxproject.ui.fragments.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import player.idle
import player.shown
import java.time.Duration

/** Job 16 from the start: Home's limited-offer card opens the special offer, which shows its price and whose countdown runs. */
@RunWith(RobolectricTestRunner::class)
class MarketingCardFromStartTest {
    /**
     * The prefs are committed before the activity is built, so it opens straight on Home.
     */
    private fun start(): Pair<MainActivity, HomeFragment> {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity to activity.shown() as HomeFragment
    }

    /**
     * Pre-order: the view itself comes first, then every descendant; a view that is not a
     * ViewGroup yields only itself.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The countdown's H:MM:SS on the special offer, in seconds. */
    private fun countdown(page: SpecialOfferActivityFragment): Long {
        // Hours may have any number of digits, but minutes and seconds need two each.
        // firstNotNullOf throws if no TextView matches.
        val text = views(page.requireView()).filterIsInstance<TextView>().firstNotNullOf { Regex("(\\d+):(\\d\\d):(\\d\\d)").find(it.text) }
        val (h, m, s) = text.destructured
        // For example, "71:59:58" gives 71*3600 + 59*60 + 58 = 259198 seconds.
        return h.toLong() * 3600 + m.toLong() * 60 + s.toLong()
    }

    @Test
    fun anUnpaidListenerTapsTheOfferCardAndTheSpecialOfferShowsItsPriceAndCountsDown() {
        val (activity, home) = start()
        // The stand-in's offerings hold a special offer package: the card holds an active offer.
        val card = home.homeViewModel.marketingCard.value!!
        assertTrue(card.isLTOActive)
        assertEquals("$19.99", card.ltoPrice)
        assertEquals(1, home.marketingAdapter!!.itemCount)
        val list = activity.findViewById<RecyclerView>(R.id.homeList)!!
        // A 6000 px height lays out rows far down the list, so the card's container exists as a
        // child; findViewById returns the first match.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 6000)
        val container = list.findViewById<View>(R.id.container)!!
        assertEquals(View.VISIBLE, container.visibility)
        container.findViewById<View>(R.id.button)!!.performClick()
        idle()
        val page = activity.shown() as SpecialOfferActivityFragment
        // The offer's price line holds the stand-in's special offer price.
        assertTrue(views(page.requireView()).filterIsInstance<TextView>().any { it.text.contains("\$19.99") })
        val first = countdown(page)
        // The window is 72 h from the first start.
        assertTrue(first in 71 * 3600L..72 * 3600L)
        // Advances only the simulated main-looper clock by 3 s, so the strict drop below shows the
        // page's text follows that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(countdown(page) < first)
    }
}
