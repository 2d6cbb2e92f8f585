package player

import adapters.ButtonViewHolder
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.sound.model.BreathPhase
import audio.mainWithBoundService
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaInfoPageBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.BelreniaFragment
import com.project.rbxproject.ui.fragments.BelreniaPlayPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Job 12 from the start: Explore's breathing tile opens the catalogue; a row's info button opens the exercise's
 * info sheet; its play icon opens the play page, where the box exercise runs its phases in turn, not just the first.
 */
@RunWith(RobolectricTestRunner::class)
class BreathingFromStartTest {
    /** The catalogue's box exercise row, from the start. */
    private fun boxRow(activity: MainActivity): Pair<BelreniaFragment, ButtonViewHolder> {
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        idle()
        activity.navController!!.navigate(R.id.action_explore_feature_type1)
        idle()
        val catalogue = activity.shown() as BelreniaFragment
        val rows = (catalogue.binding!!.tabs as ViewPager2).getChildAt(0) as RecyclerView
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        return catalogue to rows.findViewHolderForAdapterPosition(0) as ButtonViewHolder
    }

    @Test
    fun theCatalogueOpensAnExerciseThatRunsThroughItsPhasesInTurn() {
        val (activity, service) = mainWithBoundService()
        val (catalogue, box) = boxRow(activity)

        box.binding.button.performClick()
        idle()
        val info = catalogue.parentFragmentManager.fragments.filterIsInstance<BelreniaInfoPageBottomSheetDialogFragment>().single()
        assertEquals(info.getString(R.string.belrenia_info_box_title), info.requireView().findViewById<TextView>(R.id.belrenia_info_title)!!.text.toString())
        info.dismiss()
        idle()

        box.binding.lockIcon.performClick()
        idle()
        assertTrue(activity.shown() is BelreniaPlayPageFragment)
        // Box breathing: inhale, hold, exhale, hold, 4 s each, then round again. Each phase the service moves to is seen.
        val phases = listOf(BreathPhase.INHALE, BreathPhase.HOLD, BreathPhase.EXHALE, BreathPhase.HOLD)
        val steps = mutableListOf<Int>()
        activity.playerViewModel.breathPhase.observeForever {
            steps += service.belreniaStepIndex
            assertEquals(phases[steps.last()], it)
        }
        var ticks = 0
        while (steps.size < 6 && ticks++ < 400) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(steps.size >= 6)
        assertEquals(steps.drop(1), steps.dropLast(1).map { (it + 1) % 4 })
        service.cancelTimer()
    }

    @Test
    fun thePlayPagesTimeLabelCountsTheSessionDown() {
        val (activity, service) = mainWithBoundService()
        boxRow(activity).second.binding.lockIcon.performClick()
        idle()
        val label = (activity.shown() as BelreniaPlayPageFragment).binding.fourthText
        // Past the get-ready countdown the label goes from the chosen duration to the time left.
        val seen = (1..8).map { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); label.text.toString() }.toSet()
        assertTrue(seen.toString(), seen.size > 2)
        service.cancelTimer()
    }
}
