/*
 * Drives the sleep timer from the player sheet that openPlayer returns. Its footerDivider opens a
 * MainTimerBottomSheetDialogFragment under the "timerBottomSheet" tag while no timer runs. While a
 * timer runs, it opens the manager under "currentlyPlayingTimerManager" instead. The first test
 * closes the sheet with back, starts a one-minute timer, and polls until the timer's job and the
 * generator end, noting that a fade was seen while the beat still ran. It then restarts the beat
 * with one tap on the bar. The last test picks an end sound in the nested sounds sheet and reads
 * back the name and volume saved when that sheet closes.
 */
package player

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import app.audio3.PlaybackState2
import app.viewmodel.PlayIconState
import com.project.rbxproject.BottomSheetDialogFragments.CurrentlyPlayingTimerManagerBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.FadeOutSoundBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 11 from the player sheet: its timer button opens the timer sheet; back closes it; a timer set there fades out and stops the beat, and the bar's button plays it again. */
@RunWith(RobolectricTestRunner::class)
class TimerFromPlayerTest {
    @Test
    fun aTimerSetFromThePlayerFadesOutAndStopsTheBeatAndOneTapOnTheBarPlaysItAgain() {
        val (activity, service) = playAlphaCalmFromStart()
        val generator = service.nordezaManager!!.binauralEngine!!
        val player = activity.openPlayer()
        val manager = activity.supportFragmentManager

        // The first open only checks that back dismisses the sheet; the timer is set on the second
        // open.
        player.binding!!.footerDivider.performClick()
        idle()
        var sheet = manager.findFragmentByTag("timerBottomSheet") as MainTimerBottomSheetDialogFragment
        sheet.binding!!.backButton.performClick()
        idle()
        assertNull(manager.findFragmentByTag("timerBottomSheet"))

        player.binding!!.footerDivider.performClick()
        idle()
        sheet = manager.findFragmentByTag("timerBottomSheet") as MainTimerBottomSheetDialogFragment
        sheet.binding!!.minutesEdit.setText("1")
        sheet.binding!!.startButton.performClick()
        idle()
        assertEquals(PlaybackState2.RUNNING, service.timerState)
        assertEquals(60_000L, service.timerDurationMs)
        // The start passes the timer's length as the fade, which is halved to its midpoint.
        assertEquals(30_000L, service.fadeOutMs)
        // The job is captured now, so the loop waits on this timer's job even if the service later
        // replaces it.
        val timerJob = service.timerJob!!

        val looper = shadowOf(Looper.getMainLooper())
        // Set only when a fade is pending while the generator still runs, which tells a fade
        // before the stop apart from a plain stop.
        var faded = false
        val deadline = System.nanoTime() + 90_000_000_000L
        // Waits for up to 90 s of wall time in 200 ms looper steps.
        while ((timerJob.isActive || generator.running) && System.nanoTime() < deadline) {
            looper.idleFor(Duration.ofMillis(200))
            Thread.sleep(5)
            if (service.fadeOutPending && generator.running) faded = true
        }
        assertTrue(faded)
        assertEquals(PlaybackState2.STOPPED, service.timerState)
        assertFalse(generator.running)
        assertEquals(PlayIconState.PLAY_ICON, activity.mainViewModel.playPauseIconLive.value)

        // After the timer stopped it, one tap plays the same generator again.
        activity.binding.discountView.performClick()
        idle()
        assertTrue(generator.running)
        assertEquals(PlayIconState.PAUSE_ICON, activity.mainViewModel.playPauseIconLive.value)
        generator.stop2()
    }

    /** With a sleep timer running, the player's timer button opens the timer manager instead of a new timer. */
    @Test
    fun withASleepTimerRunningTheTimerButtonOpensTheTimerManager() {
        val (activity, service) = playAlphaCalmFromStart()
        val player = activity.openPlayer()
        player.binding!!.footerDivider.performClick()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("timerBottomSheet") as MainTimerBottomSheetDialogFragment
        sheet.binding!!.minutesEdit.setText("5")
        sheet.binding!!.startButton.performClick()
        idle()
        // The same button, pressed while the timer runs, opens the manager instead.
        player.binding!!.footerDivider.performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("currentlyPlayingTimerManager") is CurrentlyPlayingTimerManagerBottomSheetDialogFragment)
        // Cancels the timer and stops the generator so neither keeps running past the test.
        service.cancelTimer()
        service.nordezaManager!!.binauralEngine!!.stop2()
    }

    /**
     * A depth-first search that returns this view if it has a click listener, or else the first
     * such descendant in child order, or null. The row's handler may sit on an inner view rather
     * than on the row itself.
     */
    private fun View.firstClickable(): View? {
        if (hasOnClickListeners()) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).firstClickable()?.let { return it }
        return null
    }

    @Test
    fun theEndSoundPickedInTheTimerSheetIsPreviewedAndKeptWithItsVolume() {
        val (activity, _) = playAlphaCalmFromStart()
        activity.openPlayer().binding!!.footerDivider.performClick()
        idle()
        val timer = activity.supportFragmentManager.findFragmentByTag("timerBottomSheet") as MainTimerBottomSheetDialogFragment
        // The sounds sheet opens in the timer sheet's child fragment manager, not the activity's.
        timer.binding!!.timerContainer.performClick()
        idle()
        val sounds = timer.childFragmentManager.findFragmentByTag(FadeOutSoundBottomSheetDialogFragment.TAG) as FadeOutSoundBottomSheetDialogFragment
        val list = sounds.binding!!.bottomView as RecyclerView
        // The sheet gives its list of sounds room of its own.
        assertTrue(list.height > 0)
        // The sheet's list laid out at a phone's size; the second row is "Bell 1", a free sound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // An explicit measure and layout at 1080 by 1920 makes the list bind its rows, so position
        // 1 has a view holder to click.
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.firstClickable()!!.performClick()
        idle()
        assertEquals("Bell 1", sounds.endingSoundName)
        assertTrue(sounds.isPreviewing)
        (sounds.binding!!.button as SeekBar).progress = 30
        // Closing through appLogoButton2 saves the name and the volume set just above. The "None"
        // and -1 defaults in the reads show when nothing was saved.
        sounds.binding!!.appLogoButton2.performClick()
        idle()
        assertFalse(sounds.isAdded)
        assertEquals("Bell 1", timer.sharedPreferencesManager.getString("FADE_OUT_TIMER_SOUND_NAME", "None"))
        assertEquals(30, timer.sharedPreferencesManager.getInt("FADE_OUT_TIMER_VOLUME", -1))
    }
}
