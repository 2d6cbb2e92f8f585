package app.session2

import A0.j
import J7.O_2
import R1.w_2
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase_Impl

/**
 * Observes session_custom_table and emits all rows, highest id first.
 */
class SessionCustomQuery(dao: SessionCustomDao) {
    @JvmField
    val sessionFlow: O_2
    @JvmField
    val dao: SessionCustomDao = dao

    init {
        val query: w_2 = w_2.d(0, "SELECT * FROM session_custom_table ORDER BY id DESC")
        sessionFlow = j.h(dao.database as SessionCustomDatabase_Impl, arrayOf("session_custom_table"), CustomItemClickListener(dao, query, 1))
    }

}
