/*
 * Builds each query's cursor according to kind: kind 0 passes the query and the payload array to
 * QueryBinder.bind and then returns a plain SQLiteCursor, while any other kind hands cursor
 * creation to the payload as a CursorCreator.
 */
package app.tasks3

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import app.sqlite.CursorCreator

import java.io.Serializable

class QueryCursorFactory(
    @JvmField val kind: Int,
    @JvmField val payload: Serializable,
) : SQLiteDatabase.CursorFactory {
    @Suppress("UNCHECKED_CAST")
    override fun newCursor(
        database: SQLiteDatabase,
        driver: SQLiteCursorDriver,
        s: String?,
        query: SQLiteQuery
    ): Cursor {
        return when (kind) {
            // For kind 0 the payload must be an Array; any other type throws ClassCastException
            // when a cursor is requested.
            0 -> { QueryBinder.bind(query, (payload as Array<Any?>)); SQLiteCursor(driver, s, query) }
            else -> (payload as CursorCreator).invoke(database, driver, s, query) as Cursor
        }
    }
}
