/*
 * Drives PlayPageViewModel, built from the application's generated component, and reads back what
 * it writes to the recent-activity repository. The view model gets the same repository instance
 * the test reads, and its writes land asynchronously, so every read goes through entries(), which
 * polls until the expected count shows. One test starts a beat and then plays it again as a stop;
 * the other seeds an entry for a custom beat that no longer exists and expects a tap to delete it.
 */
package playpage

import android.media.AudioManager
import android.os.Looper
import app.analytics.AnalyticsTracker
import app.audio3.AmbientSoundsManager
import app.audio3.MediaVolumeReader
import app.audio3.MixPlaybackCoordinator
import app.beatcustom.BeatCustomRepository
import app.home.model.OnboardingPrefs
import app.mixes.MixRepository
import app.popularity.SoundLibrary
import app.premium.DaoProvider
import app.recentactivity.RecentActivityEntry
import app.repository.RecommendationRepository
import app.session2.SessionCustomQuery
import app.viewmodel.PlayPageViewModel
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.premium.MyApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import recentactivity.RecentActivityRepository

/** The play page records what starts as recent activity, and drops a card whose content is gone. */
@RunWith(RobolectricTestRunner::class)
class PlayPageRecentActivityTest {
    /**
     * Lazy, so the component is fetched on first use inside a test; each provider's get() result
     * is then cast to the type the constructor below expects.
     */
    private val d by lazy { (RuntimeEnvironment.getApplication() as MyApplication).generatedComponent() as DaoProvider }
    private val recent by lazy { d.recentActivityRepositoryProvider.get() as RecentActivityRepository }
    private val vm by lazy {
        PlayPageViewModel(
        recent,
        d.ambientSoundsManagerProvider.get() as AmbientSoundsManager,
        d.soundLibraryProvider.get() as SoundLibrary,
        d.mixesRepositoryProvider.get() as MixRepository,
        d.beatCustomRepositoryProvider.get() as BeatCustomRepository,
        d.sessionCustomQueryProvider.get() as SessionCustomQuery,
        d.recommendationRepositoryProvider.get() as RecommendationRepository,
        d.mixPlaybackCoordinatorProvider.get() as MixPlaybackCoordinator,
        d.analyticsTrackerProvider.get() as AnalyticsTracker,
        d.onboardingPrefsProvider.get() as OnboardingPrefs,
        d.audioManagerProvider.get() as AudioManager,
        d.mediaVolumeReaderProvider.get() as MediaVolumeReader,
        )
    }

    /**
     * Polls up to 100 times, idling the main looper and reading the current list, and returns as
     * soon as its size equals expected; after about two seconds of 20 ms sleeps it returns
     * whatever is stored, so the caller's assertion reports the real list.
     */
    private fun entries(expected: Int): List<RecentActivityEntry> {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            val all = runBlocking { recent.observeAll().first() }
            if (all.size == expected) return all
            Thread.sleep(20)
        }
        return runBlocking { recent.observeAll().first() }
    }

    @Test
    fun aStartedBeatIsRecordedOnceAndPlayingItAgainStopsIt() {
        val beat = NordezaDataObject("Deep Delta", "2.5 Hz", null, 200f, 2.5f, "beat_sleep_1", "Sleep", false, false)
        // The start returns false here and the stop below returns true, so the return value is
        // what tells the two apart.
        assertFalse(runBlocking { vm.playNordezaObject(beat) })
        val entry = entries(1).single()
        assertEquals("beat_sleep_1", entry.contentId)
        // contentType is 1 for this beat; the seeded custom entry in the next test uses 2.
        assertEquals(1, entry.contentType)
        assertEquals("Sleep", entry.categoryName)
        assertFalse(entry.isMix)
        assertEquals(200f, entry.carrierFrequency)
        assertEquals(1, vm.getPlaybackStatus())

        // The same beat again is a stop: nothing new is recorded and the status returns to 0.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(runBlocking { vm.playNordezaObject(beat) })
        assertEquals(1, entries(1).size)
        assertEquals(0, vm.getPlaybackStatus())
    }

    @Test
    fun aTapOnADeletedCustomBeatRemovesItsCard() {
        runBlocking {
            // The entry is written straight to the repository with an id that has no custom beat
            // behind it.
            recent.updateRecentActivity(
                RecentActivityEntry(0, "gone-uuid", "Mine", "", "Custom", false, 2, false, false, null, null, 1L, 4f, 150f)
            )
        }
        val stored = entries(1).single()
        // The tap finds nothing to play, so it returns false; the next lines check that the card
        // was removed and nothing started.
        assertFalse(runBlocking { vm.resolveRecentActivityTap(stored, true, false) })
        assertEquals(0, entries(0).size)
        assertEquals(0, vm.getPlaybackStatus())
    }
}
