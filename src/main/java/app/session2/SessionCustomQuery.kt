/*
 * At construction, builds a Room flow of every session, ordered by id descending, from the given
 * DAO's database, and exposes it together with the DAO. The DAO must hold a
 * SessionCustomDatabase_Impl. Collectors get a new list each time session_custom_table changes.
 */
package app.session2

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.project.rbxproject.room.ROOMSession.SessionCustom
import kotlinx.coroutines.flow.Flow
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase_Impl

class SessionCustomQuery(dao: SessionCustomDao) {
    @JvmField
    val sessionFlow: Flow<List<SessionCustom>>
    @JvmField
    val dao: SessionCustomDao = dao

    init {
        val query: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM session_custom_table ORDER BY id DESC", 0)
        @Suppress("UNCHECKED_CAST")
        sessionFlow = CoroutinesRoom.createFlow(dao.database as SessionCustomDatabase_Impl, false, arrayOf("session_custom_table"), CustomItemClickListener(dao, query, 1)) as Flow<List<SessionCustom>>
    }

}
