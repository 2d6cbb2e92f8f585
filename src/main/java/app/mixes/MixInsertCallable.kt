package app.mixes

import com.project.rbxproject.room.Mixes.MixObject
import java.util.concurrent.Callable

/**
 * Inserts one mix in its own transaction; type 0 returns the new row id, any other type returns
 * Unit.
 */
class MixInsertCallable(
    private val dao: MixDao,
    private val mix: MixObject,
    private val type: Int,
) : Callable<Any> {
    override fun call(): Any {
        val database = dao.database
        database.beginTransaction()
        try {
            val id = (dao.timerListener as TimerSheetListener).insertAndReturnId(mix)
            database.setTransactionSuccessful()
            return if (type == 0) id else Unit
        } finally {
            database.endTransaction()
        }
    }
}
