/*
 * Checks that the app's Room databases keep their rows on disk. Each test opens a database by its
 * file name, writes through its DAO or repository, closes it as at an app stop, and builds a new
 * instance on the same name to read the rows back. The recent-activity tests also check the
 * repository's rules: only the five newest entries are kept, and a replayed item merges into its
 * existing row.
 */
package data

import android.app.Application
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import app.beats.BeatCustomDao
import app.home.model.OnboardingPrefs
import app.mixes.MixRepository
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.room.Mixes.MixDatabase
import com.project.rbxproject.room.Mixes.MixObject
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import com.project.rbxproject.room.ROOMcustom.BeatCustomDatabase
import com.project.rbxproject.room.RecentActivity.RecentActivitySimpleDatabase
import app.recentactivity.RecentActivityEntry
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import recentactivity.RecentActivityRepository

/** Each database of the app keeps its rows on disk: written, closed as at an app stop, opened again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabasesTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a new instance over the same named file, so two calls in one test stand for
     * two app launches.
     */
    private fun mixDb() = Room.databaseBuilder(context, MixDatabase::class.java, "mix_database").build()
    private fun beatDb() = Room.databaseBuilder(context, BeatCustomDatabase::class.java, "beat_custom_database").build()
    private fun recentDb() =
        Room.databaseBuilder(context, RecentActivitySimpleDatabase::class.java, "recent_activity_simple_database").build()

    @Test
    fun savedMixReadsBackAfterRestartAndCountIsStored() = runBlocking {
        val beat = PlayPageNordeZaObject("beat_sleep_1", "Deep Delta", "2.5 Hz", 200f, 2.5f, 7, "Sleep", false, 0)
        val rain = AmbientItem("Rain", 0.4f, true, 40, 0, soundId = "sound_rain")
        val first = mixDb()
        val prefs = OnboardingPrefs(context)
        // addMixAndGetId returns the row id as a Long, while mixId reads back as an Int; that is
        // why the assertion below converts it with toInt.
        val id = MixRepository(first.mixDao(), prefs).addMixAndGetId(
            MixObject(null, "Evening", beat, 55, listOf(rain), true, 1)
        )
        first.close()

        val second = mixDb()
        // The reopened database is read through the repository's mixes flow, and only its first
        // emission is taken.
        val mixes = MixRepository(second.mixDao(), prefs).mixes.first()
        second.close()
        assertEquals(listOf(id.toInt()), mixes.map { it.mixId })
        val mix = mixes.single()
        assertEquals("Evening", mix.mixTitle)
        // The beat and the ambient items are held inside the mix row, so reading back their ids
        // shows that the nested objects survived the round trip.
        assertEquals("beat_sleep_1", mix.nordeZaObject!!.contentId)
        assertEquals(listOf("sound_rain"), mix.ambientItems.map { it.soundId })
        // Adding the mix is expected to store the mix count, 1, under LAST_SEEN_MIX_COUNT; the
        // default of -1 would mean nothing was written.
        assertEquals(1, prefs.getInt("LAST_SEEN_MIX_COUNT", -1))
    }

    @Test
    fun customBeatIsWrittenEditedAndDeleted() = runBlocking {
        val first = beatDb()
        // toneType is set after construction, so reading it back also checks that a property
        // outside the constructor is stored.
        val beat = BeatCustom("Mine", "my beat", "200.0", "10.0").apply { toneType = "isochronic" }
        val id = first.beatCustomDao().insert(beat)
        first.close()

        val second = beatDb()
        val dao: BeatCustomDao = second.beatCustomDao()
        val stored = dao.getAllBeatsFlow().first().single()
        assertEquals(id.toInt(), stored.id)
        assertEquals("isochronic", stored.toneType)
        stored.title = "Renamed"
        dao.update(stored)
        assertEquals("Renamed", dao.getAllBeatsFlow().first().single().title)
        dao.delete(stored)
        assertEquals(0, dao.countBeats())
        second.close()
    }

    /**
     * Builds an entry in which only the content id, the time and the category vary; every other
     * field is the same in every entry.
     */
    private fun entry(contentId: String, time: Long, category: String = "Sleep") = RecentActivityEntry(
        0, contentId, "Title $contentId", "", category, false, 1, false, false, null, null, time, 2.5f, 200f
    )

    @Test
    fun recentActivityKeepsTheFiveNewestAcrossRestart() = runBlocking {
        val first = recentDb()
        val repository = RecentActivityRepository(first.recentActivityDao(), first)
        // Six entries are written with times 1 to 6, and only five remain. The set comparison
        // shows that beat_1, the one with the oldest time, is the entry dropped, whatever order
        // observeAll returns.
        for (i in 1..6) repository.updateRecentActivity(entry("beat_$i", i.toLong()))
        first.close()

        val second = recentDb()
        val entries = RecentActivityRepository(second.recentActivityDao(), second).observeAll().first()
        second.close()
        assertEquals(5, entries.size)
        assertEquals((2..6).map { "beat_$it" }.toSet(), entries.map { it.contentId }.toSet())
    }

    @Test
    fun playingAgainUpdatesTheEntryAndKeepsItsCategory() = runBlocking {
        val db = recentDb()
        val repository = RecentActivityRepository(db.recentActivityDao(), db)
        repository.updateRecentActivity(entry("beat_1", 1, category = "Focus"))
        // The second play of beat_1 carries an empty category. The row count stays at 1 and the
        // category stays Focus, so an empty category does not overwrite the stored one.
        repository.updateRecentActivity(entry("beat_1", 2, category = ""))
        val entries = repository.observeAll().first()
        assertEquals(1, entries.size)
        assertEquals("Focus", entries.single().categoryName)
        // deleteByContentId and findByContent take the same second argument, 1, which is the value
        // the entry was built with.
        repository.deleteByContentId("beat_1", 1)
        assertNull(db.recentActivityDao().findByContent("beat_1", 1))
        db.close()
    }
}
