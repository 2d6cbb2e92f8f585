/*
 * Drives MixRepository over server content. The ambient sounds are loaded first, then the mixes
 * are refreshed, and each loaded mix is checked for its beat, sounds, volumes, tone and lock. The
 * second half checks RemoteMixRekeyService: a Continue listening row stored under a legacy id is
 * rewritten to the matching mix's id, and a row with no match is left unchanged.
 */
package data

import android.app.Application
import android.os.Looper
import androidx.room.Room
import app.analytics.AnalyticsTracker
import app.analytics.ToneType
import app.mix.RemoteMixRekeyService
import app.recentactivity.RecentActivityEntry
import com.project.rbxproject.room.RecentActivity.RecentActivitySimpleDatabase
import recentactivity.RecentActivityRepository
import app.home.model.OnboardingPrefs
import app.monitor.ContentSyncTelemetry
import app.popularity.CooldownManager
import app.repository.FirestoreAmbientRepo
import app.repository.MixRepository
import app.repository.RecommendationRepository
import app.repository.SubscriptionRepository
import app.session2.SessionCustomQuery
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Curated mixes load from the content server's stand-in, each joined to its beat and ambient sounds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MixesContentTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * Assigned only inside mixRepository(); reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sounds: FirestoreAmbientRepo

    private fun mixRepository(): MixRepository {
        val prefs = OnboardingPrefs(context)
        val telemetry = ContentSyncTelemetry(context)
        val cooldown = CooldownManager(context)
        // An in-memory session database, so nothing is written to disk and its data ends with the
        // test.
        val sessions = Room.inMemoryDatabaseBuilder(context, SessionCustomDatabase::class.java).build()
        val beats = RecommendationRepository(context, prefs, cooldown, SessionCustomQuery(sessions.sessionCustomDao()), telemetry)
        val analytics = AnalyticsTracker(context, prefs)
        sounds = FirestoreAmbientRepo(context, cooldown, SubscriptionRepository(prefs, analytics), analytics, telemetry)
        // The same telemetry and cooldown objects are shared by the beat repository and the sound
        // repository that the mixes read from.
        return MixRepository(context, beats, sounds, telemetry)
    }

    @Test
    fun mixesLoadWithTheirBeatAndSoundsAndOldRowsAreRekeyed() = runBlocking {
        val repository = mixRepository()
        // The ambient sounds' own refresh fills the local cache that mixes read their sounds from.
        sounds.refreshIfOnline()
        // Running the main looper's queued work lets the ambient refresh deliver its result before
        // the mixes are requested.
        shadowOf(Looper.getMainLooper()).idle()
        // What the mixes screen does when it opens.
        repository.refreshMixes(false)
        // The server's answer is delivered on the main looper, as Firestore delivers it.
        for (i in 0 until 200) {
            // Each round runs the main looper and stops once mixesFlow holds a list, otherwise it
            // sleeps 50 ms; the 200 rounds bound the wait at about 10 seconds.
            shadowOf(Looper.getMainLooper()).idle()
            if (repository.mixesFlow.value.isNotEmpty()) break
            Thread.sleep(50)
        }
        val mixes = repository.awaitMixes()
        assertEquals(6, mixes.size)
        val rainy = repository.getMixById("mix_rainy_sleep")!!
        assertEquals("Rainy Sleep", rainy.title)
        assertEquals("beat_sleep_1", rainy.beat!!.id)
        assertEquals(listOf("sound_rain", "sound_night"), rainy.ambientSounds.map { it.ambientItem.soundId })
        // Both sounds of this mix are expected at volume 40.
        assertEquals(listOf(40, 40), rainy.ambientSounds.map { it.volume })
        assertEquals(ToneType.ISOCHRONIC_TONE, repository.getMixById("mix_fireside_calm")!!.beatTone)
        assertTrue(repository.getMixById("mix_forest_meditation")!!.isLocked)
        // An id with no loaded mix gives null, not an exception.
        assertNull(repository.getMixById("mix_that_is_gone"))

        // A "Continue listening" row saved under the old key is re-keyed to the mix document it names.
        val recentDb = Room.inMemoryDatabaseBuilder(context, RecentActivitySimpleDatabase::class.java).build()
        val recent = RecentActivityRepository(recentDb.recentActivityDao(), recentDb)
        val legacy = RecentActivityEntry(0, "legacy_42", "Rainy Sleep", "", "Sleep", false, 1, true, true, null, null, 1L, null, null)
        val id = recentDb.recentActivityDao().insert(legacy)
        val unknown = legacy.copy(contentId = "legacy_7", title = "Lost Mix")
        val unknownId = recentDb.recentActivityDao().insert(unknown)
        val service = RemoteMixRekeyService(repository, recent)
        // rekeyCardTap returns the new content id and rewrites the stored row, as the reads by id
        // below confirm. For the Lost Mix row it returns null, and the row keeps legacy_7.
        assertEquals("mix_rainy_sleep", service.rekeyCardTap(legacy.copy(id = id)))
        assertNull(service.rekeyCardTap(unknown.copy(id = unknownId)))
        assertEquals("mix_rainy_sleep", recentDb.recentActivityDao().getEntryById(id)!!.contentId)
        assertEquals("legacy_7", recentDb.recentActivityDao().getEntryById(unknownId)!!.contentId)
        recentDb.close()
    }
}
