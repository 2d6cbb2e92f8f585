package app.viewmodel

import app.session2.SessionInsertTask
import app.tasks.AppUtils
import com.project.rbxproject.room.ROOMSession.SessionCustom
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase_Impl

suspend fun SessionViewModel.saveSessionCoroutine(session: SessionCustom) {
    val dao = repository.dao
    val task = SessionInsertTask(dao, session, 1)
    // The write (mode 1, the update) runs inside a database transaction.
    AppUtils.executeTransaction(dao.database as SessionCustomDatabase_Impl, task)
}
