/*
 * Serves Room's open-helper callbacks for four databases from one class: the index chosen at
 * construction sends every callback to one of four table schemas. On first creation,
 * createAllTables builds the table and room_master_table with one identity-hash row. onCreate and
 * onOpen then walk the callbacks read from f on the database cast to RoomOpenTarget. During
 * upgrades Room runs onPreMigrate first and later onValidateSchema, which compares the table it
 * expects with the one found on disk, while dropAllTables clears the single table and tells the
 * callbacks of a destructive migration. The database passed in must also be a RoomOpenTarget, or
 * any callback that casts it fails with ClassCastException.
 */
package app.mixes

import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper.Delegate as RoomOpenDelegate
import androidx.room.RoomOpenHelper.ValidationResult as BelreniaController
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import com.project.rbxproject.room.RecentActivity.RecentActivitySimpleDatabase_Impl
import java.io.IOException
import java.util.HashMap
import java.util.HashSet

/**
 * Open delegate shared by four databases; [databaseIndex] selects the mix (0),
 * session (1), beat (2) or recent activity (any other value) schema.
 */
class RoomSchemaDelegate(
    val database: RoomDatabase,
    val databaseIndex: Int,
    version: Int,
) : RoomOpenDelegate(version) {

    /**
     * Callers choosing the index alone get version 4; session passes index 1 with version 2. The
     * typed constructor fixes recent activity at index 3, version 1.
     */
    constructor(database: RoomDatabase, databaseIndex: Int) : this(database, databaseIndex, 4)
    constructor(impl: RecentActivitySimpleDatabase_Impl) : this(impl, 3, 1)

    override fun createAllTables(db: SupportSQLiteDatabase) {
        when (databaseIndex) {
            0 -> {
                // mixId has no NOT NULL here, so SQLite reports it as nullable; that is why its
                // validation column carries false, while session and beat declare their id NOT
                // NULL and pass true.
                db.execSQL("CREATE TABLE IF NOT EXISTS `mix_table` (`mixId` INTEGER PRIMARY KEY AUTOINCREMENT, `mixTitle` TEXT NOT NULL, `nordeZaObject` TEXT, `nordeZaVolumeProgress` INTEGER, `ambientItems` TEXT NOT NULL, `isBinauralBeatSelected` INTEGER NOT NULL, `totalSounds` INTEGER NOT NULL)")
                // IF NOT EXISTS lets this run again after a destructive drop without failing,
                // since dropAllTables leaves room_master_table in place.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE on key 42 overwrites the row instead of adding one, so the
                // table always holds a single hash, and later opens compare that hash with the
                // expected identity.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a9009cc14bad9ab8eeab401077f31fdc')")
            }
            1 -> {
                // Column order here differs from the order used in validation; this is harmless
                // because the columns are compared as a map keyed by name.
                db.execSQL("CREATE TABLE IF NOT EXISTS `session_custom_table` (`title` TEXT NOT NULL, `sessionItems` TEXT NOT NULL, `description` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '429f68214f9526c4f40c1c61edd02412')")
            }
            2 -> {
                // randomUUID and toneType are the only columns without NOT NULL, and they are the
                // only two marked false in validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `beat_custom_table` (`title` TEXT NOT NULL, `description` TEXT NOT NULL, `carrierHolder` TEXT NOT NULL, `beatHolder` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `randomUUID` TEXT, `toneType` TEXT)")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7eda436d82e2e27d494dadb5f35e5eee')")
            }
            else -> {
                // Each NOT NULL here must match the flag of the same column in onValidateSchema, or
                // validation reports a mismatch.
                db.execSQL("CREATE TABLE IF NOT EXISTS `recent_activity_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `categoryName` TEXT NOT NULL, `isLocked` INTEGER NOT NULL, `contentType` INTEGER NOT NULL, `isMix` INTEGER NOT NULL, `isRemoteMix` INTEGER NOT NULL, `drawableIds` TEXT, `ambientSoundIds` TEXT, `timestamp` INTEGER NOT NULL, `beatFrequency` REAL, `carrierFrequency` REAL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Each branch writes its own hash, so a file created under one index holds a
                // different identity from the other three schemas.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a26e178f7e27080ca734337faa769a06')")
            }
        }
    }

    /**
     * When Room falls back to destructive migration it calls this and then createAllTables, so
     * only the one table of this index is dropped and rebuilt.
     */
    override fun dropAllTables(db: SupportSQLiteDatabase) {
        // Any index other than 0, 1 or 2 is treated as recent activity.
        when (databaseIndex) {
            0 -> {
                db.execSQL("DROP TABLE IF EXISTS `mix_table`")
                // The database is cast to RoomOpenTarget instead of using the RoomDatabase API;
                // when f is null, no callback is told of the migration.
                val callbacks = (database as RoomOpenTarget).f
                if (callbacks != null) for (callback in callbacks) callback.onDestructiveMigration(db)
            }
            1 -> {
                db.execSQL("DROP TABLE IF EXISTS `session_custom_table`")
                val callbacks = (database as RoomOpenTarget).f
                if (callbacks != null) for (callback in callbacks) callback.onDestructiveMigration(db)
            }
            2 -> {
                db.execSQL("DROP TABLE IF EXISTS `beat_custom_table`")
                val callbacks = (database as RoomOpenTarget).f
                if (callbacks != null) for (callback in callbacks) callback.onDestructiveMigration(db)
            }
            else -> {
                db.execSQL("DROP TABLE IF EXISTS `recent_activity_entries`")
                val callbacks = (database as RoomOpenTarget).f
                if (callbacks != null) for (callback in callbacks) callback.onDestructiveMigration(db)
            }
        }
    }

    // Each registered callback hears of the new database.
    override fun onCreate(db: SupportSQLiteDatabase) {
        // All four branches are identical, so the index changes nothing here, and an index outside
        // 0 to 2 still notifies the callbacks.
        when (databaseIndex) {
            0 -> {
                val callbacks = (database as RoomOpenTarget).f
                if (callbacks != null) for (callback in callbacks) callback.onCreate(db)
            }
            1 -> {
                val callbacks = (database as RoomOpenTarget).f
                if (callbacks != null) for (callback in callbacks) callback.onCreate(db)
            }
            2 -> {
                val callbacks = (database as RoomOpenTarget).f
                if (callbacks != null) for (callback in callbacks) callback.onCreate(db)
            }
            else -> {
                val callbacks = (database as RoomOpenTarget).f
                if (callbacks != null) for (callback in callbacks) callback.onCreate(db)
            }
        }
    }

    /**
     * Every branch hands the opened connection to the database instance through j before the
     * callbacks are walked.
     */
    override fun onOpen(db: SupportSQLiteDatabase) {
        when (databaseIndex) {
            0 -> {
                (database as RoomOpenTarget).j(db)
                val callbacks = (database as RoomOpenTarget).f
                // If f is null, notification is skipped, but j has already been called with the
                // connection.
                if (callbacks != null) for (callback in callbacks) callback.onOpen(db)
            }
            1 -> {
                (database as RoomOpenTarget).j(db)
                val callbacks = (database as RoomOpenTarget).f
                if (callbacks != null) for (callback in callbacks) callback.onOpen(db)
            }
            2 -> {
                (database as RoomOpenTarget).j(db)
                val callbacks = (database as RoomOpenTarget).f
                if (callbacks != null) for (callback in callbacks) callback.onOpen(db)
            }
            else -> {
                (database as RoomOpenTarget).j(db)
                val callbacks = (database as RoomOpenTarget).f
                if (callbacks != null) for (callback in callbacks) callback.onOpen(db)
            }
        }
    }

    /**
     * Every branch makes the same call, so Room's FTS content-sync triggers are removed before
     * migration steps, whichever index is set.
     */
    @Throws(IOException::class)
    override fun onPreMigrate(db: SupportSQLiteDatabase) {
        when (databaseIndex) {
            0 -> dropFtsSyncTriggers(db)
            1 -> dropFtsSyncTriggers(db)
            2 -> dropFtsSyncTriggers(db)
            else -> dropFtsSyncTriggers(db)
        }
    }

    /**
     * Room treats a false result as a failed migration and surfaces the message, which prints the
     * expected and found TableInfo so a mismatch can be read column by column.
     */
    @Throws(IOException::class)
    override fun onValidateSchema(db: SupportSQLiteDatabase): BelreniaController {
        when (databaseIndex) {
            0 -> {
                // Capacity equals the column count, 7. In each Column the number after the flag is 1
                // only for the primary key, and the flag mirrors NOT NULL in createAllTables.
                val columns = HashMap<String, TableInfo.Column>(7)
                columns["mixId"] = TableInfo.Column("mixId", "INTEGER", false, 1, null, 1)
                columns["mixTitle"] = TableInfo.Column("mixTitle", "TEXT", true, 0, null, 1)
                columns["nordeZaObject"] = TableInfo.Column("nordeZaObject", "TEXT", false, 0, null, 1)
                columns["nordeZaVolumeProgress"] = TableInfo.Column("nordeZaVolumeProgress", "INTEGER", false, 0, null, 1)
                columns["ambientItems"] = TableInfo.Column("ambientItems", "TEXT", true, 0, null, 1)
                columns["isBinauralBeatSelected"] = TableInfo.Column("isBinauralBeatSelected", "INTEGER", true, 0, null, 1)
                columns["totalSounds"] = TableInfo.Column("totalSounds", "INTEGER", true, 0, null, 1)
                // These sets stay empty because the created table has no foreign keys or indices;
                // a found table that has any would not equal the expected one.
                val foreignKeys = HashSet<TableInfo.ForeignKey>(0)
                val indices = HashSet<TableInfo.Index>(0)
                val expected = TableInfo("mix_table", columns, foreignKeys, indices)
                val found = TableInfo.read(db, "mix_table")
                // Equality covers name, columns, foreign keys and indices; the column maps compare
                // by key, so insertion order above does not matter.
                return if (expected != found) {
                    // The message names the table and its entity class, so a failure points at the
                    // Kotlin type whose fields map to these columns.
                    BelreniaController(false, "mix_table(com.project.rbxproject.room.Mixes.MixObject).\n Expected:\n$expected\n Found:\n$found")
                } else {
                    BelreniaController(true, null)
                }
            }
            1 -> {
                // The capacity 4 equals the four columns created in branch 1.
                val columns = HashMap<String, TableInfo.Column>(4)
                columns["title"] = TableInfo.Column("title", "TEXT", true, 0, null, 1)
                columns["sessionItems"] = TableInfo.Column("sessionItems", "TEXT", true, 0, null, 1)
                columns["description"] = TableInfo.Column("description", "TEXT", true, 0, null, 1)
                // id is the only primary-key column, at position 1; its NOT NULL in the CREATE
                // statement makes the flag true, unlike mixId.
                columns["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, 1)
                val foreignKeys = HashSet<TableInfo.ForeignKey>(0)
                val indices = HashSet<TableInfo.Index>(0)
                val expected = TableInfo("session_custom_table", columns, foreignKeys, indices)
                val found = TableInfo.read(db, "session_custom_table")
                return if (expected != found) {
                    BelreniaController(false, "session_custom_table(com.project.rbxproject.room.ROOMSession.SessionCustom).\n Expected:\n$expected\n Found:\n$found")
                } else {
                    BelreniaController(true, null)
                }
            }
            2 -> {
                // There are seven columns: five flagged true, plus randomUUID and toneType flagged
                // false.
                val columns = HashMap<String, TableInfo.Column>(7)
                columns["title"] = TableInfo.Column("title", "TEXT", true, 0, null, 1)
                columns["description"] = TableInfo.Column("description", "TEXT", true, 0, null, 1)
                columns["carrierHolder"] = TableInfo.Column("carrierHolder", "TEXT", true, 0, null, 1)
                columns["beatHolder"] = TableInfo.Column("beatHolder", "TEXT", true, 0, null, 1)
                // The key column is declared last in the CREATE statement but sits fifth here; the
                // map ignores that order.
                columns["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, 1)
                columns["randomUUID"] = TableInfo.Column("randomUUID", "TEXT", false, 0, null, 1)
                columns["toneType"] = TableInfo.Column("toneType", "TEXT", false, 0, null, 1)
                val foreignKeys = HashSet<TableInfo.ForeignKey>(0)
                val indices = HashSet<TableInfo.Index>(0)
                val expected = TableInfo("beat_custom_table", columns, foreignKeys, indices)
                val found = TableInfo.read(db, "beat_custom_table")
                return if (expected != found) {
                    BelreniaController(false, "beat_custom_table(com.project.rbxproject.room.ROOMcustom.BeatCustom).\n Expected:\n$expected\n Found:\n$found")
                } else {
                    BelreniaController(true, null)
                }
            }
            else -> {
                // There are fourteen columns: ten are flagged true and four are nullable, namely
                // drawableIds, ambientSoundIds, beatFrequency and carrierFrequency.
                val columns = HashMap<String, TableInfo.Column>(14)
                // As in sessions and beats, the id is declared NOT NULL, so the flag is true and
                // the primary-key position is 1.
                columns["id"] = TableInfo.Column("id", "INTEGER", true, 1, null, 1)
                columns["contentId"] = TableInfo.Column("contentId", "TEXT", true, 0, null, 1)
                columns["title"] = TableInfo.Column("title", "TEXT", true, 0, null, 1)
                columns["description"] = TableInfo.Column("description", "TEXT", true, 0, null, 1)
                columns["categoryName"] = TableInfo.Column("categoryName", "TEXT", true, 0, null, 1)
                columns["isLocked"] = TableInfo.Column("isLocked", "INTEGER", true, 0, null, 1)
                columns["contentType"] = TableInfo.Column("contentType", "INTEGER", true, 0, null, 1)
                columns["isMix"] = TableInfo.Column("isMix", "INTEGER", true, 0, null, 1)
                columns["isRemoteMix"] = TableInfo.Column("isRemoteMix", "INTEGER", true, 0, null, 1)
                columns["drawableIds"] = TableInfo.Column("drawableIds", "TEXT", false, 0, null, 1)
                columns["ambientSoundIds"] = TableInfo.Column("ambientSoundIds", "TEXT", false, 0, null, 1)
                columns["timestamp"] = TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1)
                // The REAL columns are nullable in both places, so a missing frequency is stored
                // as NULL without failing validation.
                columns["beatFrequency"] = TableInfo.Column("beatFrequency", "REAL", false, 0, null, 1)
                columns["carrierFrequency"] = TableInfo.Column("carrierFrequency", "REAL", false, 0, null, 1)
                val foreignKeys = HashSet<TableInfo.ForeignKey>(0)
                val indices = HashSet<TableInfo.Index>(0)
                val expected = TableInfo("recent_activity_entries", columns, foreignKeys, indices)
                val found = TableInfo.read(db, "recent_activity_entries")
                // A mismatch in any one of the fourteen columns, for example a NOT NULL added to
                // beatFrequency, fails the whole table.
                return if (expected != found) {
                    BelreniaController(false, "recent_activity_entries(com.project.rbxproject.room.RecentActivity.entities.RecentActivityEntry).\n Expected:\n$expected\n Found:\n$found")
                } else {
                    // A true result with a null message lets the open continue with no further
                    // checks from this delegate.
                    BelreniaController(true, null)
                }
            }
        }
    }
}
