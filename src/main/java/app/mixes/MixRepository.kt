package app.mixes

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.home.model.OnboardingPrefs
import com.project.rbxproject.room.Mixes.MixDatabase_Impl
import com.project.rbxproject.room.Mixes.MixObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * A repository class that abstracts access to the mix table.
 *
 * @param mixDao The Data Access Object (DAO) for the mix database.
 * @param sharedPreferencesManager The manager for accessing shared preferences.
 */
class MixRepository(
    val mixDao: MixDao,
    val sharedPreferencesManager: OnboardingPrefs
) {
    // Exposes the complete list of mixes, newest first, as a Flow. It will emit a new list
    // whenever the underlying 'mix_table' changes.
    val mixes: Flow<List<MixObject>>

    init {
        // The flow is created once here and shared by every reader of mixes.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM mix_table ORDER BY mixId DESC", 0)
        val tableNames = arrayOf("mix_table")
        val callable = MixQueryCallable(mixDao, query, 1)
        @Suppress("UNCHECKED_CAST")
        mixes = CoroutinesRoom.createFlow(mixDao.database as MixDatabase_Impl, false, tableNames, callable) as Flow<List<MixObject>>
    }

    /**
     * Returns a Flow for a single specific mix.
     * @param id The ID of the mix to observe.
     * @return A Flow emitting the [MixObject] with the specified ID.
     */
    fun observeMix(id: Int): Flow<MixObject?> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM mix_table WHERE mixId = ?", 1)
        // Placeholder indices start at 1; the id is widened to Long for binding.
        query.bindLong(1, id.toLong())
        val tableNames = arrayOf("mix_table")
        val callable = MixQueryCallable(mixDao, query, 2)
        @Suppress("UNCHECKED_CAST")
        return CoroutinesRoom.createFlow(mixDao.database as MixDatabase_Impl, false, tableNames, callable) as Flow<MixObject?>
    }

    /**
     * Inserts a new mix into the database, then stores the new mix count.
     * @param mix The [MixObject] to insert.
     */
    suspend fun addMix(mix: MixObject) {
        val callable = MixInsertCallable(mixDao, mix, 1)
        CoroutinesRoom.execute(mixDao.database as MixDatabase_Impl, true, callable)
        // Runs only after the insert has finished, so the stored count includes the new mix.
        withContext(Dispatchers.IO) { LastSeenMixCountUpdater(this@MixRepository).update() }
    }

    /**
     * Inserts a new mix into the database, stores the new mix count and returns the mix's newly generated ID.
     * @param mix The [MixObject] to insert.
     * @return The ID (long) of the inserted item.
     */
    suspend fun addMixAndGetId(mix: MixObject): Long {
        val callable = MixInsertCallable(mixDao, mix, 0)
        // The generated key comes back as a Number and is widened to Long.
        val id = (CoroutinesRoom.execute(mixDao.database as MixDatabase_Impl, true, callable) as Number).toLong()
        // The count is stored before the id is returned, so callers see both the new row and the
        // updated count.
        withContext(Dispatchers.IO) { LastSeenMixCountUpdater(this@MixRepository).update() }
        return id
    }
}
