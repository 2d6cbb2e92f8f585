package player

import android.os.Looper
import app.sound.model.BreathPhase
import app.sound.model.BelreniaType
import audio.mainWithBoundService
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.ExploreFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 12 from the start: the box exercise picked in Explore runs its phases in turn, not just the first. */
@RunWith(RobolectricTestRunner::class)
class BreathingFromStartTest {
    @Test
    fun theExerciseRunsThroughItsPhasesInTurn() {
        val (activity, service) = mainWithBoundService()
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        idle()
        (activity.shown() as ExploreFragment).applyBelreniaType(BelreniaType.BOX)
        idle()
        // Box breathing: inhale, hold, exhale, hold, 4 s each, then round again. Each phase the service moves to is seen.
        val box = listOf(BreathPhase.INHALE, BreathPhase.HOLD, BreathPhase.EXHALE, BreathPhase.HOLD)
        val steps = mutableListOf<Int>()
        activity.playerViewModel.breathPhase.observeForever {
            steps += service.belreniaStepIndex
            assertEquals(box[steps.last()], it)
        }
        var ticks = 0
        while (steps.size < 6 && ticks++ < 400) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(steps.size >= 6)
        assertEquals(steps.drop(1), steps.dropLast(1).map { (it + 1) % 4 })
        service.cancelTimer()
    }
}
