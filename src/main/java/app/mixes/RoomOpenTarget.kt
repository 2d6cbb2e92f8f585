package app.mixes

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

/** What RoomSchemaDelegate reaches in the database it opens: its callbacks and its connection. */
interface RoomOpenTarget {
    /** The callbacks given to the builder. */
    val f: List<RoomDatabase.Callback>?

    /** Takes the opened connection and starts the invalidation tracker on it. */
    fun j(db: SupportSQLiteDatabase)
}
