package player

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import adapters.ButtonViewHolder
import com.google.android.material.tabs.TabLayout
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaInfoPageBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.BelreniaFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 12 from the start: the catalogue's pager shows the exercise the fragment acts on. A returning listener's
 * stored exercise (the third) is the page shown, and its info button tells of it; a tap on the second dot moves
 * the pager there.
 */
@RunWith(RobolectricTestRunner::class)
class BreathingCataloguePageTest {
    /** The info button of the page the pager shows; the info sheet's exercise. */
    private fun shownInfo(catalogue: BelreniaFragment): String {
        val pager = catalogue.binding!!.tabs as ViewPager2
        val rows = pager.getChildAt(0) as RecyclerView
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        (rows.findViewHolderForAdapterPosition(pager.currentItem) as ButtonViewHolder).binding.button.performClick()
        idle()
        val info = catalogue.parentFragmentManager.fragments.filterIsInstance<BelreniaInfoPageBottomSheetDialogFragment>().single()
        info.dismiss()
        idle()
        return info.belreniaTitle
    }

    @Test
    fun theStoredExerciseIsThePageShownAndADotMovesThePager() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1)
            .putInt("BELRENIA_VIEW_PAGER_POSITION", 2).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        idle()
        activity.navController!!.navigate(R.id.action_explore_feature_type1)
        idle()
        val catalogue = activity.shown() as BelreniaFragment
        assertEquals(2, (catalogue.binding!!.tabs as ViewPager2).currentItem)
        // The catalogue stands in a column: the timer label above the pager, its dots below it, the voice guide's buttons last.
        val pager = catalogue.binding!!.tabs as View
        val dots = catalogue.binding!!.scrollArea as View
        assertTrue(catalogue.binding!!.header.bottom <= pager.top && pager.bottom <= dots.top && dots.bottom <= (catalogue.binding!!.content as View).top)
        assertEquals("CO2", shownInfo(catalogue))

        (catalogue.binding!!.scrollArea as TabLayout).getTabAt(1)!!.select()
        idle()
        assertEquals(1, (catalogue.binding!!.tabs as ViewPager2).currentItem)
        assertEquals("Relax", shownInfo(catalogue))
    }
}
