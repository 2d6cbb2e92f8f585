/*
 * Reads and writes beat_custom_table through Room. Insert, update and delete each run through
 * CoroutinesRoom.execute with the transaction flag set. Each also wraps its adapter call in an
 * explicit transaction that is marked successful only after the call returns, so a throw rolls the
 * write back at endTransaction. getAllBeatsFlow turns one prepared query into a Flow that reruns
 * whenever the table is invalidated and builds a BeatCustom per row. countBeats runs a one-off
 * count query.
 */
package app.beats

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query as dbQuery
import androidx.sqlite.db.SupportSQLiteStatement
import app.mixes.MixBindingAdapter
import com.project.rbxproject.room.ROOMcustom.BeatCustom
import com.project.rbxproject.room.ROOMcustom.BeatCustomDatabase_Impl
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Data access of beat_custom_table, in the generated style: statements built once with the
 * database, reads and writes through Room's coroutine helpers.
 */
class BeatCustomDao(@JvmField val database: BeatCustomDatabase_Impl) {
    private val insertionAdapter = object : EntityInsertionAdapter<BeatCustom>(database) {
        // INSERT OR ABORT makes a constraint conflict fail the statement with an exception. nullif
        // turns an id of 0 into NULL, so a beat that has not been given an id yet leaves the key
        // to the database.
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `beat_custom_table` (`title`,`description`,`carrierHolder`,`beatHolder`,`id`,`randomUUID`,`toneType`) VALUES (?,?,?,?,nullif(?, 0),?,?)"

        // Placeholders are 1-based, in the column order of the INSERT above. The four text columns
        // are bound with bindString and expected non-null; only randomUUID and toneType may be
        // bound as NULL.
        override fun bind(statement: SupportSQLiteStatement, entity: BeatCustom) {
            statement.bindString(1, entity.title)
            statement.bindString(2, entity.description)
            statement.bindString(3, entity.carrierHolder)
            statement.bindString(4, entity.beatHolder)
            statement.bindLong(5, entity.id.toLong())
            val uuid = entity.randomUUID
            if (uuid == null) statement.bindNull(6) else statement.bindString(6, uuid)
            val toneType = entity.toneType
            if (toneType == null) statement.bindNull(7) else statement.bindString(7, toneType)
        }
    }
    /**
     * Delete and update both go through these adapters' handle, whose result each method returns
     * as an Int.
     */
    private val deletionAdapter = MixBindingAdapter(database, 2)
    private val updateAdapter = MixBindingAdapter(database, 3)

    /**
     * insertAndReturnId gives the new row's id. setTransactionSuccessful runs only after it
     * returns, so a failed insert is rolled back.
     */
    suspend fun insert(beat: BeatCustom): Long = CoroutinesRoom.execute(database, true, Callable {
        database.beginTransaction()
        try {
            insertionAdapter.insertAndReturnId(beat).also { database.setTransactionSuccessful() }
        } finally {
            database.endTransaction()
        }
    })

    suspend fun update(beat: BeatCustom): Int = CoroutinesRoom.execute(database, true, Callable {
        database.beginTransaction()
        try {
            updateAdapter.handle(beat).also { database.setTransactionSuccessful() }
        } finally {
            database.endTransaction()
        }
    })

    suspend fun delete(beat: BeatCustom): Int = CoroutinesRoom.execute(database, true, Callable {
        database.beginTransaction()
        try {
            deletionAdapter.handle(beat).also { database.setTransactionSuccessful() }
        } finally {
            database.endTransaction()
        }
    })

    /** Every custom beat, newest first; emits again whenever the table changes. */
    fun getAllBeatsFlow(): Flow<List<BeatCustom>> {
        // The query is acquired once and reused by every rerun of the callable below, so it must
        // not be released after a single call.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM beat_custom_table ORDER BY id DESC", 0)
        // The false flag runs the read outside a transaction. Listing beat_custom_table makes any
        // insert, update or delete on it trigger a fresh emission.
        return CoroutinesRoom.createFlow(database, false, arrayOf("beat_custom_table"), object : Callable<List<BeatCustom>> {
            override fun call(): List<BeatCustom> {
                val cursor = dbQuery(database, query, false, null)
                try {
                    // Indexes are looked up by name, so column order in the table does not matter.
                    // A missing column throws instead of reading the wrong field.
                    val title = getColumnIndexOrThrow(cursor, "title")
                    val description = getColumnIndexOrThrow(cursor, "description")
                    val carrier = getColumnIndexOrThrow(cursor, "carrierHolder")
                    val beatHolder = getColumnIndexOrThrow(cursor, "beatHolder")
                    val id = getColumnIndexOrThrow(cursor, "id")
                    val uuid = getColumnIndexOrThrow(cursor, "randomUUID")
                    val toneType = getColumnIndexOrThrow(cursor, "toneType")
                    val result = ArrayList<BeatCustom>(cursor.count)
                    while (cursor.moveToNext()) {
                        val beat = BeatCustom(
                            cursor.getString(title),
                            cursor.getString(description),
                            cursor.getString(carrier),
                            cursor.getString(beatHolder),
                        )
                        beat.id = cursor.getInt(id)
                        // Nullable columns are checked with isNull so a NULL stays null instead of
                        // being read as a string.
                        beat.randomUUID = if (cursor.isNull(uuid)) null else cursor.getString(uuid)
                        beat.toneType = if (cursor.isNull(toneType)) null else cursor.getString(toneType)
                        result.add(beat)
                    }
                    return result
                } finally {
                    // The cursor closes even if building a row throws; the shared query stays open
                    // for the next emission.
                    cursor.close()
                }
            }

            // The shared query is given back only when this callable is garbage-collected, once no
            // flow can run it again.
            protected fun finalize() {
                query.release()
            }
        })
    }

    suspend fun countBeats(): Int {
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM beat_custom_table", 0)
        // The CancellationSignal lets cancelling the calling coroutine cancel the running query.
        return CoroutinesRoom.execute(database, false, CancellationSignal(), Callable {
            val cursor = dbQuery(database, query, false, null)
            try {
                // An empty result with no first row yields 0.
                if (cursor.moveToFirst()) cursor.getInt(0) else 0
            } finally {
                cursor.close()
                // This query serves a single call, so it is released right after use, unlike the
                // flow's query.
                query.release()
            }
        })
    }
}
