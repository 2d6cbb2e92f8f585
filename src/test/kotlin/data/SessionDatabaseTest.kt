/*
 * Writes custom sessions to a file-backed Room database and reads them back after reopening,
 * through SessionCustomQuery's flow and through the DAO. The step list is stored in the single
 * sessionItems column. Two tests insert raw SQL rows whose JSON uses one-letter keys and check
 * that the steps still read back under their named properties, including a null value.
 */
package data

import android.app.Application
import androidx.room.Room
import app.session2.SessionCustomQuery
import com.project.rbxproject.room.ROOMSession.SessionCustom
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Custom sessions: written, read back through the session flow after a restart, edited and deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionDatabaseTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * Each call builds a new instance on the same file, so a second call in a test reads what the
     * first one wrote.
     */
    private fun sessionDb() =
        Room.databaseBuilder(context, SessionCustomDatabase::class.java, "session_custom_database").build()

    @Test
    fun sessionIsWrittenReadBackEditedAndDeleted() = runBlocking {
        val first = sessionDb()
        val steps = listOf(SessionCustomBeat("Deep Delta", 200f, 202.5f), SessionCustomBeat("Focus", 300f, 314f))
        val id = first.sessionCustomDao().insert(SessionCustom("Night", steps, "two steps"))
        first.close()

        val second = sessionDb()
        val dao = second.sessionCustomDao()
        val stored = SessionCustomQuery(dao).sessionFlow.first().single()
        assertEquals(id.toInt(), stored.id)
        assertEquals(listOf("Deep Delta", "Focus"), stored.sessionItems.map { it.title })
        // The third constructor value of the first step, 202.5, is expected back as its right
        // property.
        assertEquals(202.5f, stored.sessionItems.first().right)
        stored.title = "Late night"
        dao.update(stored)
        assertEquals("Late night", dao.getAllSessionsFlow().first().single().title)
        dao.delete(stored)
        assertEquals(0, dao.countSessions())
        second.close()
    }

    @Test
    fun stepsStoredWithTheOldShortKeysReadBackUnderTheirNames() = runBlocking {
        val db = sessionDb()
        // Writes through the raw open helper, skipping the DAO and any conversion, so the JSON
        // text is stored exactly as given.
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO session_custom_table (title, sessionItems, description) VALUES (?, ?, ?)",
            arrayOf("Old", """[{"a":"Theta","b":180.0,"c":186.0,"d":4,"k":2}]""", "")
        )
        // The values read back are the ones stored under the short keys: Theta, 186, 4 and 2.
        val step = db.sessionCustomDao().getAllSessionsFlow().first().single().sessionItems.single()
        db.close()
        assertEquals("Theta", step.title)
        assertEquals(186f, step.right)
        assertEquals(4, step.id)
        assertEquals(2, step.position)
    }

    @Test
    fun stepsStoredWithNullsUnderTheOldShortKeysReadBack() = runBlocking {
        val db = sessionDb()
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO session_custom_table (title, sessionItems, description) VALUES (?, ?, ?)",
            arrayOf("Old", """[{"a":"Theta","b":180.0,"c":186.0,"e":null}]""", "")
        )
        // An explicit null under a short key must read back as a null randomUUID rather than break
        // the read.
        val step = db.sessionCustomDao().getAllSessionsFlow().first().single().sessionItems.single()
        db.close()
        assertEquals("Theta", step.title)
        assertEquals(null, step.randomUUID)
    }
}
