package app.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The schema steps the session and custom-beat databases are built with. The tables these steps
 * started from are not in this code base, so a step cannot rebuild them: it fails with a message
 * naming the step, as Room does when a step is missing, and a fresh install never runs one.
 */
object RoomMigrations {
    @JvmField val sessionCustom: Migration = UnknownSchemaStep("session_custom_database", 1, 2)
    @JvmField val beatCustom1: Migration = UnknownSchemaStep("beat_custom_database", 1, 2)
    @JvmField val beatCustom2: Migration = UnknownSchemaStep("beat_custom_database", 2, 3)
    @JvmField val beatCustom3: Migration = UnknownSchemaStep("beat_custom_database", 3, 4)
}

/** A schema step whose starting tables are unknown: it refuses to run. */
class UnknownSchemaStep(private val database: String, from: Int, to: Int) : Migration(from, to) {
    override fun migrate(db: SupportSQLiteDatabase) {
        throw IllegalStateException(
            "No schema step from $startVersion to $endVersion is known for $database"
        )
    }
}
