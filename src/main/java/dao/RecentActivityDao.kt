/*
 * Reads and writes recent activity rows through Room. Writes run through inTransaction or
 * runStatement, which execute on Room's coroutine executor inside one transaction. Reads run
 * through readList, or through a Flow for observeAll, and both map each cursor row with readEntry.
 * The entity adapters and shared delete statements are built once per DAO and reused by every
 * call.
 */
package dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import app.recent.dao.RecentActivityDaoImpl
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query as dbQuery
import androidx.sqlite.db.SupportSQLiteStatement
import app.mixes.CleanupQuery
import app.mixes.MixBindingAdapter
import app.recentactivity.RecentActivityEntry
import com.project.rbxproject.room.RecentActivity.RecentActivitySimpleDatabase_Impl
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Data access of recent_activity_entries, in the generated style. Every value goes into its
 * statement as a bound parameter.
 */
class RecentActivityDao(@JvmField val database: RecentActivitySimpleDatabase_Impl) {
    private val insertionAdapter = RecentActivityDaoImpl(database, 1)
    private val deletionAdapter = MixBindingAdapter(database, 4)
    private val updateAdapter = MixBindingAdapter(database, 5)
    /**
     * These shared statements are compiled when first needed and reused; runStatement borrows one
     * with acquire and gives it back with release after each call.
     */
    private val deleteByContent = CleanupQuery(database, 4)
    private val deleteMixStatement = CleanupQuery(database, 5)
    private val trimStatement = CleanupQuery(database, 7)

    /**
     * Inside inTransaction, so if the adapter throws, nothing is written and the exception reaches
     * the caller.
     */
    suspend fun insert(entry: RecentActivityEntry): Long = inTransaction { insertionAdapter.insertAndReturnId(entry) }

    suspend fun update(entry: RecentActivityEntry): Int = inTransaction { updateAdapter.handle(entry) }

    suspend fun delete(entry: RecentActivityEntry): Int = inTransaction { deletionAdapter.handle(entry) }

    /**
     * The placeholder order is fixed: contentId binds to 1 and contentType, widened to a long, to
     * 2. The result is the number of rows executeUpdateDelete reports.
     */
    suspend fun deleteByContentId(contentId: String, contentType: Int): Int =
        runStatement(deleteByContent) { it.bindString(1, contentId); it.bindLong(2, contentType.toLong()) }

    /**
     * The flag is bound as 1 or 0, the integer form this table uses for booleans. A call with only
     * an id binds 0.
     */
    suspend fun deleteMix(contentId: String, isRemoteMix: Boolean = false): Int =
        runStatement(deleteMixStatement) { it.bindString(1, contentId); it.bindLong(2, if (isRemoteMix) 1L else 0L) }

    /** Keeps the newest keepCount entries and deletes the rest; returns how many went. */
    suspend fun trimOldestEntries(keepCount: Int): Int =
        runStatement(trimStatement) { it.bindLong(1, keepCount.toLong()) }

    suspend fun getAll(): List<RecentActivityEntry> =
        readList(RoomSQLiteQuery.acquire("SELECT * FROM recent_activity_entries ORDER BY timestamp DESC", 0))

    fun observeAll(): Flow<List<RecentActivityEntry>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM recent_activity_entries ORDER BY timestamp DESC", 0)
        // release = false keeps the query alive, because createFlow runs the same Callable again
        // each time recent_activity_entries changes and needs the query for every rerun.
        return CoroutinesRoom.createFlow(database, false, arrayOf("recent_activity_entries"), Callable { readRows(query, release = false) })
    }

    suspend fun getTotalCount(): Int {
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM recent_activity_entries", 0)
        // Reads the single COUNT(*) cell; a cursor with no row gives 0.
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable {
            val cursor = dbQuery(database, query, false, null)
            try {
                if (cursor.moveToFirst()) cursor.getInt(0) else 0
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    suspend fun getEntryById(id: Long): RecentActivityEntry? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM recent_activity_entries WHERE id = ? LIMIT 1", 1)
        query.bindLong(1, id)
        return readList(query).firstOrNull()
    }

    suspend fun findByContent(contentId: String, contentType: Int): RecentActivityEntry? {
        // If several entries share this content, ORDER BY timestamp DESC with LIMIT 1 returns the
        // newest; if none match, the result is null.
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM recent_activity_entries WHERE contentId = ? AND contentType = ? ORDER BY timestamp DESC LIMIT 1", 2)
        query.bindString(1, contentId)
        query.bindLong(2, contentType.toLong())
        return readList(query).firstOrNull()
    }

    suspend fun findMixByContent(contentId: String, isRemoteMix: Boolean): RecentActivityEntry? {
        // Only rows stored as mixes (isMix = 1) with the given remote flag match. This query has
        // no ORDER BY, so with several matches the row returned is whichever the database yields
        // first.
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM recent_activity_entries WHERE contentId = ? AND isMix = 1 AND isRemoteMix = ? LIMIT 1", 2)
        query.bindString(1, contentId)
        query.bindLong(2, if (isRemoteMix) 1L else 0L)
        return readList(query).firstOrNull()
    }

    /**
     * setTransactionSuccessful runs only after block returns, so a throw inside block makes
     * endTransaction roll the whole write back. The true flag marks this as a write.
     */
    private suspend fun <T> inTransaction(block: () -> T): T = CoroutinesRoom.execute(database, true, Callable {
        database.beginTransaction()
        try {
            block().also { database.setTransactionSuccessful() }
        } finally {
            database.endTransaction()
        }
    })

    private suspend fun runStatement(statement: SharedSQLiteStatement, bind: (SupportSQLiteStatement) -> Unit): Int =
        CoroutinesRoom.execute(database, true, Callable {
            // The compiled statement is borrowed here and handed back in the outer finally, even
            // when the update throws.
            val compiled = statement.acquire()
            bind(compiled)
            try {
                database.beginTransaction()
                try {
                    compiled.executeUpdateDelete().also { database.setTransactionSuccessful() }
                } finally {
                    database.endTransaction()
                }
            } finally {
                statement.release(compiled)
            }
        })

    private suspend fun readList(query: RoomSQLiteQuery): List<RecentActivityEntry> =
        CoroutinesRoom.execute(database, false, CancellationSignal(), Callable { readRows(query, release = true) })

    private fun readRows(query: RoomSQLiteQuery, release: Boolean): List<RecentActivityEntry> {
        val cursor = dbQuery(database, query, false, null)
        try {
            // Presized to the cursor's row count; an empty result gives an empty list, not null.
            val result = ArrayList<RecentActivityEntry>(cursor.count)
            while (cursor.moveToNext()) result.add(readEntry(cursor))
            return result
        } finally {
            cursor.close()
            // One-shot reads release their query here; observeAll keeps its query for later runs.
            if (release) query.release()
        }
    }

    private fun readEntry(c: Cursor): RecentActivityEntry {
        // Column indices are looked up by name. getColumnIndexOrThrow throws when a column is
        // missing, so a renamed column fails loudly instead of reading the wrong cell.
        fun col(name: String) = getColumnIndexOrThrow(c, name)
        // Nullable columns are tested with isNull first, so a stored NULL stays null. Integer
        // columns read as booleans count any nonzero value as true.
        val beat = col("beatFrequency")
        val carrier = col("carrierFrequency")
        val drawableIds = col("drawableIds")
        val ambientSoundIds = col("ambientSoundIds")
        return RecentActivityEntry(
            id = c.getLong(col("id")),
            contentId = c.getString(col("contentId")),
            title = c.getString(col("title")),
            description = c.getString(col("description")),
            categoryName = c.getString(col("categoryName")),
            isLocked = c.getInt(col("isLocked")) != 0,
            contentType = c.getInt(col("contentType")),
            isMix = c.getInt(col("isMix")) != 0,
            isRemoteMix = c.getInt(col("isRemoteMix")) != 0,
            drawableIds = if (c.isNull(drawableIds)) null else c.getString(drawableIds),
            ambientSoundIds = if (c.isNull(ambientSoundIds)) null else c.getString(ambientSoundIds),
            timestamp = c.getLong(col("timestamp")),
            beatFrequency = if (c.isNull(beat)) null else c.getFloat(beat),
            carrierFrequency = if (c.isNull(carrier)) null else c.getFloat(carrier),
        )
    }
}
