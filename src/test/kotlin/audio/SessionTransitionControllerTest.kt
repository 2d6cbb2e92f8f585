/*
 * Exercises the session controller against a shared state holder. Each test gets a fresh
 * controller loaded with two custom beats and a rebuilt timeline. Tests then read the timeline
 * lists, the progress events it publishes, the run flags of both faders and a finish counter. The
 * timeline has to be rebuilt after the beats are set and before any start or position call. After
 * each test both faders are released.
 */
package audio

import android.app.Application
import app.audio3.BeatChangeReason
import app.audio3.SessionTransitionController
import app.session.FinishedEvent
import app.session.ProgressEvent
import app.session.SessionStateHolder
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionTransitionControllerTest {
    private val holder = SessionStateHolder()
    private var finishedCalls = 0
    /**
     * The lambda counts finish callbacks, so the stop test can show that a second stop does not
     * call it again.
     */
    private val session = SessionTransitionController(48000, 2, holder) { finishedCalls++ }.apply {
        beats = listOf(beat("Calm", 60), beat("Focus", 90))
        rebuildBeatTimeline()
    }

    private fun beat(title: String, seconds: Int) =
        SessionCustomBeat(title, 200f, 10f).apply { fullTimeSeconds = seconds }

    @After
    fun release() {
        session.primaryFader?.release()
        session.secondaryFader?.release()
    }

    @Test
    fun eachStepEndsAtTheRunningTotalOfTheDurations() {
        // Start times are running totals: Calm's 60 s ends at 60000 ms, and Focus adds 90 s for
        // 150000 ms, which is also the whole duration.
        assertEquals(listOf(60000L, 150000L), session.beatStartTimes)
        assertEquals(150000L, session.durationMs)
        session.emitPosition()
        val progress = holder.state.value as ProgressEvent
        assertEquals(listOf("Calm", "Focus"), progress.beatTitles)
        // Before any playback, the time reported as remaining is the first step's full 60000 ms.
        assertEquals(60000L, progress.remainingDurationMs)
    }

    @Test
    fun aStepPlaysOnlyTheGeneratorOfItsToneType() {
        session.startBeat(BeatChangeReason.EASE_IN_FROM_SILENCE)
        assertTrue(session.primaryFader!!.running)
        assertFalse(session.secondaryFader!!.running)
        // With fading off, the next start swaps generators at once, so the primary one is already
        // stopped when it is checked.
        session.fadeEnabled = false
        session.startBeat(BeatChangeReason.AT_SET_VOLUME)
        assertFalse(session.primaryFader!!.running)
        assertTrue(session.secondaryFader!!.running)
    }

    @Test
    fun stopFinishesTheSessionOnce() {
        session.startBeat(BeatChangeReason.AT_SET_VOLUME)
        session.stop()
        session.stop()
        assertEquals(FinishedEvent, holder.state.value)
        assertEquals(1, finishedCalls)
        assertFalse(session.primaryFader!!.running)
    }
}
