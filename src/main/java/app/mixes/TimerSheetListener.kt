/*
 * Inserts mix rows. The statement names the seven mix_table columns in a fixed order, and the
 * shared binder fills them, turning the beat object and the ambient list into strings through the
 * converters.
 */
package app.mixes

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.project.rbxproject.room.Mixes.MixConverters
import com.project.rbxproject.room.Mixes.MixObject

/** The insertion adapter of mix_table. */
class TimerSheetListener(
    database: RoomDatabase,
    private val converters: MixConverters,
) : EntityInsertionAdapter<MixObject>(database) {

    override fun createQuery(): String =
        "INSERT OR ABORT INTO `mix_table` (`mixId`,`mixTitle`,`nordeZaObject`,`nordeZaVolumeProgress`,`ambientItems`,`isBinauralBeatSelected`,`totalSounds`) VALUES (?,?,?,?,?,?,?)"

    override fun bind(statement: SupportSQLiteStatement, entity: MixObject) {
        bindMix(statement, entity, converters)
    }

    companion object {
        /** Binds the seven columns of a mix at positions 1 to 7. */
        @JvmStatic
        fun bindMix(statement: SupportSQLiteStatement, entity: MixObject, converters: MixConverters) {
            val mixId = entity.mixId
            // Each nullable column binds NULL when its value, or its converted string, is null.
            // The positions must match the column order of both the insert and the update query.
            if (mixId == null) statement.bindNull(1) else statement.bindLong(1, mixId.toLong())
            statement.bindString(2, entity.mixTitle)
            val beat = converters.fromPlayPageNordeZaObject(entity.nordeZaObject)
            if (beat == null) statement.bindNull(3) else statement.bindString(3, beat)
            val volume = entity.nordeZaVolumeProgress
            if (volume == null) statement.bindNull(4) else statement.bindLong(4, volume.toLong())
            val ambient = converters.fromAmbientItemList(entity.ambientItems)
            if (ambient == null) statement.bindNull(5) else statement.bindString(5, ambient)
            // The boolean is stored as 1 or 0; for example, a selected binaural beat writes 1.
            statement.bindLong(6, if (entity.isBinauralBeatSelected) 1L else 0L)
            statement.bindLong(7, entity.totalSounds.toLong())
        }
    }
}
