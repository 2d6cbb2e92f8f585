package app.session2

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import com.project.rbxproject.room.ROOMSession.SessionCustom
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase_Impl
import java.util.concurrent.Callable

/**
 * One write of a session in its own transaction: kind 0 inserts (the new row id), kind 1 updates
 * and kind 2 deletes (the number of rows changed).
 */
class SessionInsertTask(
    private val dao: SessionCustomDao,
    private val session: SessionCustom,
    private val kind: Int,
) : Callable<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun call(): Any {
        val database = dao.database as SessionCustomDatabase_Impl
        database.beginTransaction()
        try {
            val result: Any = when (kind) {
                0 -> (dao.insertionAdapter as EntityInsertionAdapter<SessionCustom>).insertAndReturnId(session)
                1 -> (dao.updateAdapter as EntityDeletionOrUpdateAdapter<SessionCustom>).handle(session)
                else -> (dao.deletionAdapter as EntityDeletionOrUpdateAdapter<SessionCustom>).handle(session)
            }
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }
}
