package app.mixes

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.project.rbxproject.room.Mixes.MixConverters
import com.project.rbxproject.room.Mixes.MixDatabase_Impl
import com.project.rbxproject.room.Mixes.MixObject
import kotlinx.coroutines.flow.Flow

/**
 * Data access of mix_table, in the generated style: the statements are built once with the
 * database, and every read and write goes through Room's coroutine helpers.
 */
class MixDao(@JvmField val database: MixDatabase_Impl) {
    @JvmField
    val converters: Any = MixConverters()

    /** Inserts a mix and returns its new id. */
    @JvmField
    val timerListener: Any = TimerSheetListener(database, converters as MixConverters)

    /** Deletes a mix by its id. */
    @JvmField
    val bindingAdapter: Any = MixBindingAdapter(database, 0)

    /** Updates a mix by its id. */
    @JvmField
    val sessionHandler: Any = AddToThisSessionHandler(database, converters as MixConverters)

    /** Every mix, newest first; emits again whenever mix_table changes. */
    val mixesFlow: Flow<List<MixObject>>
        get() {
            val query = RoomSQLiteQuery.acquire("SELECT * FROM mix_table ORDER BY mixId DESC", 0)
            @Suppress("UNCHECKED_CAST")
            return CoroutinesRoom.createFlow(database, false, arrayOf("mix_table"), MixQueryCallable(this, query, 1))
                as Flow<List<MixObject>>
        }

    suspend fun insert(mix: MixObject): Long =
        CoroutinesRoom.execute(database, true, MixInsertCallable(this, mix, 0)) as Long

    suspend fun delete(mix: MixObject): Int =
        CoroutinesRoom.execute(database, true, MixWriteCallable(this, mix, 1)) as Int

    suspend fun update(mix: MixObject): Int =
        CoroutinesRoom.execute(database, true, MixWriteCallable(this, mix, 2)) as Int
}
