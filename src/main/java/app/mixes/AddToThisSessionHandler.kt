/*
 * Updates a stored mix row. The statement sets all seven columns and finds the row by mixId.
 * Positions 1 to 7 are bound by the insert adapter's shared binder.
 */
package app.mixes

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.project.rbxproject.room.Mixes.MixConverters
import com.project.rbxproject.room.Mixes.MixObject

/** The update adapter of mix_table: every column, matched by mixId. */
class AddToThisSessionHandler(
    database: RoomDatabase,
    private val converters: MixConverters,
) : EntityDeletionOrUpdateAdapter<MixObject>(database) {

    override fun createQuery(): String =
        "UPDATE OR ABORT `mix_table` SET `mixId` = ?,`mixTitle` = ?,`nordeZaObject` = ?,`nordeZaVolumeProgress` = ?,`ambientItems` = ?,`isBinauralBeatSelected` = ?,`totalSounds` = ? WHERE `mixId` = ?"

    override fun bind(statement: SupportSQLiteStatement, entity: MixObject) {
        TimerSheetListener.bindMix(statement, entity, converters)
        val mixId = entity.mixId
        // Position 8 is the WHERE key. A null mixId binds NULL, and `mixId = NULL` is never true
        // in SQL, so no row is updated and the count is 0.
        if (mixId == null) statement.bindNull(8) else statement.bindLong(8, mixId.toLong())
    }
}
