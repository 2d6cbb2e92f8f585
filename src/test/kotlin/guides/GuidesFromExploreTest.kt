/*
 * Opens Explore from the bottom bar, finds the feature-tiles row inside ExploreFragment's list,
 * taps the tile at position 5, and then visits four guides from GuidesFragment in turn. For each
 * guide it checks the destination id and that the guide's body string is among the visible texts,
 * then goes back. RecyclerViews are measured and laid out by hand at fixed sizes so their view
 * holders exist before they are looked up by adapter position. settle() alternates real sleeps
 * with advancing the main looper, so that both background work and posted tasks can complete.
 */
package guides

import adapters.FeatureSectionHolder
import android.content.Context.MODE_PRIVATE
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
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

/** Job 14: Explore's guides tile opens the guides; each guide shows its body text. */
@RunWith(RobolectricTestRunner::class)
class GuidesFromExploreTest {
    /**
     * Five rounds of a 50 ms real sleep plus 500 ms of looper time, about 2.5 s of looper time in
     * all.
     */
    private fun settle() = repeat(5) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    private fun laidOut(list: RecyclerView, height: Int = 4000) = list.apply {
        // An exact 1080 px width and the given height (4000 by default, 400 for the tiles row) so
        // the list binds the rows that fit.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, height)
    }

    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        // Collects only visible, non-blank TextViews, depth-first in child order.
        if (v is TextView && v.visibility == View.VISIBLE && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    @Test
    fun theGuidesTileOpensEachGuideWithItsText() {
        // Written synchronously to "sharedPrefs" before the activity is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        settle()
        val nav = activity.navController!!
        val explore = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as ExploreFragment
        val list = laidOut(explore.binding!!.labelView as RecyclerView)
        // single() throws unless exactly one laid-out row is a FeatureSectionHolder.
        val tiles = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<FeatureSectionHolder>().single().recyclerView
        laidOut(tiles, 400)
        // The last tile is the guides'.
        tiles.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        settle()
        assertEquals(R.id.guidesFragment, nav.currentDestination!!.id)

        val bodies = mapOf(
            R.id.howToUseFragment to R.string.how_to_use_text_one, R.id.isochronicTonesGuideFragment to R.string.guide_isochronic_tones_body,
            R.id.nordezaEntrainmentGuideFragment to R.string.guide_nordeza_entrainment_body, R.id.solfeggioGuideFragment to R.string.guide_solfeggio_body)
        // mapOf keeps insertion order, so withIndex pairs guide list positions 0 to 3 with these
        // destinations in the order written.
        for ((position, destination) in bodies.keys.withIndex()) {
            // Looked up again on every pass, after the previous back press, rather than kept from
            // the first pass.
            val guides = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as GuidesFragment
            laidOut(guides.requireView().findViewById<RecyclerView>(R.id.guidesRecyclerView)!!)
                .findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            settle()
            assertEquals(destination, nav.currentDestination!!.id)
            val guide = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment!!
            assertTrue(texts(guide.requireView()).contains(activity.getString(bodies.getValue(destination))))
            // Going back returns to the guides list before the next position is tapped.
            activity.onBackPressedDispatcher.onBackPressed()
            settle()
        }
    }
}
