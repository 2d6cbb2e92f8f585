/*
 * Supplies Room's update statement for a SessionCustom row. The SET columns are bound the same way
 * as for an insert, and the id is bound again to match the row.
 */
package app.roomadapters

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.session2.SessionCustomDao
import com.project.rbxproject.room.ROOMSession.SessionCustom

/** The update adapter of session_custom_table: every column, matched by id. */
class SessionUpdateAdapter(
    private val dao: SessionCustomDao,
    database: RoomDatabase,
) : EntityDeletionOrUpdateAdapter<SessionCustom>(database) {

    override fun createQuery(): String =
        "UPDATE OR ABORT `session_custom_table` SET `title` = ?,`sessionItems` = ?,`description` = ?,`id` = ? WHERE `id` = ?"

    override fun bind(statement: SupportSQLiteStatement, entity: SessionCustom) {
        SessionInsertionAdapter.bindSession(dao, statement, entity)
        // Position 5 is the WHERE id, taken from the same id as position 4, so the row keeps its
        // id.
        statement.bindLong(5, entity.id.toLong())
    }
}
