/*
 * Supplies Room's insert statement for a SessionCustom. Room prepares the SQL from createQuery and
 * calls bind for each entity. bind hands off to bindSession, which the update adapter also calls
 * to fill its first four placeholders.
 */
package app.roomadapters

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.session2.SessionCustomDao
import com.project.rbxproject.room.ROOMSession.Converters
import com.project.rbxproject.room.ROOMSession.SessionCustom

/** The insertion adapter of session_custom_table; the steps go through the DAO's converters. */
class SessionInsertionAdapter(
    private val dao: SessionCustomDao,
    database: RoomDatabase,
) : EntityInsertionAdapter<SessionCustom>(database) {

    /**
     * nullif(?, 0) passes an id of 0 to SQLite as NULL instead of 0, so such a row does not keep 0
     * as its id; any other id is inserted as given.
     */
    override fun createQuery(): String =
        "INSERT OR ABORT INTO `session_custom_table` (`title`,`sessionItems`,`description`,`id`) VALUES (?,?,?,nullif(?, 0))"

    override fun bind(statement: SupportSQLiteStatement, entity: SessionCustom) {
        bindSession(dao, statement, entity)
    }

    companion object {
        /** Binds the four columns of a session at positions 1 to 4. */
        @JvmStatic
        fun bindSession(dao: SessionCustomDao, statement: SupportSQLiteStatement, entity: SessionCustom) {
            statement.bindString(1, entity.title)
            // sessionItems is stored as one string made by the DAO's Converters.
            // CustomItemClickListener turns it back into a list with
            // stringToSessionCustomBeatList.
            statement.bindString(2, (dao.converters as Converters).fromSessionCustomBeatList(entity.sessionItems))
            statement.bindString(3, entity.description)
            statement.bindLong(4, entity.id.toLong())
        }
    }
}
