/*
 * Runs a session_custom_table query through Room's query helper. The cursor becomes either a
 * single count or a list of SessionCustom, depending on kind, and it is closed on every path.
 */
package app.session2

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query as dbQuery
import com.project.rbxproject.room.ROOMSession.Converters
import com.project.rbxproject.room.ROOMSession.SessionCustom
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase_Impl
import java.util.concurrent.Callable

/**
 * The read queries of session_custom_table: kind 0 counts the rows, kind 1 reads every session.
 * The count query is released after its one run; the list query lives as long as its flow.
 */
class CustomItemClickListener(
    private val dao: SessionCustomDao,
    private val query: RoomSQLiteQuery,
    private val kind: Int,
) : Callable<Any> {
    override fun call(): Any {
        val database = dao.database as SessionCustomDatabase_Impl
        // false leaves the cursor uncopied, and null gives the query no cancellation signal.
        val cursor = dbQuery(database, query, false, null)
        try {
            if (kind == 0) {
                // With no first row, the count is 0.
                return if (cursor.moveToFirst()) cursor.getInt(0) else 0
            }
            val title = getColumnIndexOrThrow(cursor, "title")
            val items = getColumnIndexOrThrow(cursor, "sessionItems")
            val description = getColumnIndexOrThrow(cursor, "description")
            val id = getColumnIndexOrThrow(cursor, "id")
            val converters = dao.converters as Converters
            // cursor.count only sizes the list. The loop starts before the first row, so the first
            // moveToNext lands on row one.
            val result = ArrayList<SessionCustom>(cursor.count)
            while (cursor.moveToNext()) {
                val session = SessionCustom(
                    cursor.getString(title),
                    converters.stringToSessionCustomBeatList(cursor.getString(items)),
                    cursor.getString(description),
                )
                // The constructor takes no id, so it is set afterwards from the stored column.
                session.id = cursor.getInt(id)
                result.add(session)
            }
            return result
        } finally {
            cursor.close()
            if (kind == 0) query.release()
        }
    }
}
