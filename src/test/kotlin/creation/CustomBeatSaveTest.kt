/*
 * Exercises RepositoryViewModel against a real Room database held in memory, covering insert,
 * in-place update and delete through upsertBeat and deleteItem. The view model writes
 * asynchronously, so titlesWhen polls its state flow until the list matches a predicate, idling
 * the main looper between reads, within a five-second limit.
 */
package creation

import android.app.Application
import androidx.room.Room
import app.beatcustom.BeatCustomRepository
import app.viewmodel.RepositoryViewModel
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import com.project.rbxproject.room.ROOMcustom.BeatCustomDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomBeatSaveTest {
    /**
     * A new in-memory database for each test instance. allowMainThreadQueries lets Room run
     * queries on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), BeatCustomDatabase::class.java)
        .allowMainThreadQueries()
        .build()
    private val vm = RepositoryViewModel(BeatCustomRepository(db.beatCustomDao()))

    /**
     * Runs after each test, so no database stays open into the next one.
     */
    @After
    fun close() = db.close()

    private fun titlesWhen(check: (List<BeatCustom>) -> Boolean): List<String> = runBlocking {
        withTimeout(5000) {
            var list: List<BeatCustom>
            while (true) {
                // Runs work that writes posted to the main thread before the flow is read.
                ShadowLooper.idleMainLooper()
                list = vm.state.first()
                if (check(list)) break
                // A short real sleep lets a write still running on another thread finish before
                // the next read.
                Thread.sleep(20)
            }
            list.map { it.title }
        }
    }

    @Test
    fun aNewBeatIsInsertedThenEditedInPlaceThenDeleted() {
        vm.upsertBeat(BeatCustom("Focus", "", "200.0", "10.0"))
        vm.upsertBeat(BeatCustom("Sleep", "", "150.0", "2.0"))
        // The later insert, "Sleep", is listed first.
        assertEquals(listOf("Sleep", "Focus"), titlesWhen { it.size == 2 })

        val focus = runBlocking { vm.state.first() }.first { it.title == "Focus" }
        focus.title = "Deep focus"
        focus.beatHolder = "12.0"
        // The object read back carries its stored id, so upserting it updates that row, and the
        // list order stays the same.
        vm.upsertBeat(focus)
        assertEquals(listOf("Sleep", "Deep focus"), titlesWhen { l -> l.any { it.title == "Deep focus" } })

        // Deletes by passing the same edited object, which still carries its id.
        vm.deleteItem(focus)
        assertEquals(listOf("Sleep"), titlesWhen { it.size == 1 })
    }
}
