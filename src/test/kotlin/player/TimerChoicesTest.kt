package player

import android.os.Looper
import audio.mainWithBoundService
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment
import com.project.rbxproject.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The main timer sheet (opened as MainActivity opens it): the fade-out choice and its bounds. */
@RunWith(RobolectricTestRunner::class)
class TimerChoicesTest {
    private fun idle(ms: Long = 500) = repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)) }

    @Test
    fun theFadeOutChoiceStaysWithinZeroToFifteenMinutesAndIsKept() {
        val (activity, _) = mainWithBoundService()
        activity.showTimerSheet()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("MainTimerBottomSheet") as MainTimerBottomSheetDialogFragment
        val timer = sheet.binding!!
        repeat(20) { timer.minutesDivider.performClick() }
        assertEquals(15, sheet.fadeOutDuration)
        assertEquals(15, sheet.sharedPreferencesManager.getInt("FADE_OUT_TIMER_DURATION", -1))
        assertEquals(sheet.getString(R.string.time_until_fade_out_begins, 15), timer.durationLabel.text.toString())
        repeat(20) { timer.hoursDivider.performClick() }
        assertEquals(0, sheet.fadeOutDuration)
        assertEquals(0, sheet.sharedPreferencesManager.getInt("FADE_OUT_TIMER_DURATION", -1))
    }
}
