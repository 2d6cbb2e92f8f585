package app.recent.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.recentactivity.RecentActivityEntry

/**
 * The insertion adapter of recent_activity_entries, as the generated DAO holds it (dao.RecentActivityDao uses it too);
 * written from its caller, app.recent.activity.RecentActivityRepository, which builds kind 1, the only kind known.
 */
class RecentActivityDaoImpl(database: RoomDatabase, val kind: Int) : EntityInsertionAdapter<RecentActivityEntry>(database) {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `recent_activity_entries` (`id`,`contentId`,`title`,`description`,`categoryName`,`isLocked`,`contentType`,`isMix`,`isRemoteMix`,`drawableIds`,`ambientSoundIds`,`timestamp`,`beatFrequency`,`carrierFrequency`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SupportSQLiteStatement, entity: RecentActivityEntry) {
        statement.bindLong(1, entity.id)
        statement.bindString(2, entity.contentId)
        statement.bindString(3, entity.title)
        statement.bindString(4, entity.description)
        statement.bindString(5, entity.categoryName)
        statement.bindLong(6, if (entity.isLocked) 1L else 0L)
        statement.bindLong(7, entity.contentType.toLong())
        statement.bindLong(8, if (entity.isMix) 1L else 0L)
        statement.bindLong(9, if (entity.isRemoteMix) 1L else 0L)
        val drawableIds = entity.drawableIds
        if (drawableIds == null) statement.bindNull(10) else statement.bindString(10, drawableIds)
        val ambientSoundIds = entity.ambientSoundIds
        if (ambientSoundIds == null) statement.bindNull(11) else statement.bindString(11, ambientSoundIds)
        statement.bindLong(12, entity.timestamp)
        val beat = entity.beatFrequency
        if (beat == null) statement.bindNull(13) else statement.bindDouble(13, beat.toDouble())
        val carrier = entity.carrierFrequency
        if (carrier == null) statement.bindNull(14) else statement.bindDouble(14, carrier.toDouble())
    }
}
