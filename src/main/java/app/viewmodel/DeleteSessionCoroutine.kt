/*
 * Runs SessionInsertTask in mode 2 for the session inside a transaction on the DAO's database,
 * which must be SessionCustomDatabase_Impl.
 */
package app.viewmodel

import app.session2.SessionInsertTask
import app.tasks.AppUtils
import com.project.rbxproject.room.ROOMSession.SessionCustom
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase_Impl

suspend fun SessionViewModel.deleteSessionCoroutine(session: SessionCustom) {
    val dao = repository.dao
    val task = SessionInsertTask(dao, session, 2)
    AppUtils.executeTransaction(dao.database as SessionCustomDatabase_Impl, task)
}
