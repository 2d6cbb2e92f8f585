package app.mixes

import B3.BelreniaController
import D0.RoomOpenDelegate
import R1.RoomDatabase
import T1.TableInfo
import X1.SupportSQLiteDatabase
import app.session2.SchemaHelper
import b4.Preconditions
import com.project.rbxproject.room.Mixes.MixDatabase_Impl
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase_Impl
import com.project.rbxproject.room.ROOMcustom.BeatCustomDatabase_Impl
import com.project.rbxproject.room.RecentActivity.RecentActivitySimpleDatabase_Impl
import java.io.IOException
import java.util.HashMap
import java.util.HashSet

/**
 * Open delegate shared by four databases; [databaseIndex] selects the mix (0),
 * session (1), beat (2) or recent activity (any other value) schema.
 */
class RoomSchemaDelegate private constructor(
    val database: RoomDatabase,
    val databaseIndex: Int,
    version: Int,
) : RoomOpenDelegate(version, 2) {

    /**
     * Callers choosing the index directly get version 4. The two typed constructors fix session at
     * index 1, version 2, and recent activity at index 3, version 1.
     */
    constructor(database: RoomDatabase, databaseIndex: Int) : this(database, databaseIndex, 4)
    constructor(impl: SessionCustomDatabase_Impl) : this(impl, 1, 2)
    constructor(impl: RecentActivitySimpleDatabase_Impl) : this(impl, 3, 1)

    /**
     * Each branch creates one entity table plus room_master_table. IF NOT EXISTS makes a repeated
     * call harmless. INSERT OR REPLACE keeps exactly one master row, id 42, and overwrites its
     * hash each time.
     */
    override fun createAllTables(db: SupportSQLiteDatabase) {
        when (databaseIndex) {
            0 -> {
                // mixId lacks NOT NULL, unlike the ids of the other three tables. onValidateSchema
                // expects notNull false for it, so the two must be changed together.
                db.execSQL("CREATE TABLE IF NOT EXISTS `mix_table` (`mixId` INTEGER PRIMARY KEY AUTOINCREMENT, `mixTitle` TEXT NOT NULL, `nordeZaObject` TEXT, `nordeZaVolumeProgress` INTEGER, `ambientItems` TEXT NOT NULL, `isBinauralBeatSelected` INTEGER NOT NULL, `totalSounds` INTEGER NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a9009cc14bad9ab8eeab401077f31fdc')")
            }
            1 -> {
                db.execSQL("CREATE TABLE IF NOT EXISTS `session_custom_table` (`title` TEXT NOT NULL, `sessionItems` TEXT NOT NULL, `description` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '429f68214f9526c4f40c1c61edd02412')")
            }
            2 -> {
                // randomUUID and toneType are the only nullable columns here, matching the two
                // false flags in onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `beat_custom_table` (`title` TEXT NOT NULL, `description` TEXT NOT NULL, `carrierHolder` TEXT NOT NULL, `beatHolder` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `randomUUID` TEXT, `toneType` TEXT)")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7eda436d82e2e27d494dadb5f35e5eee')")
            }
            else -> {
                // Each NOT NULL here must match the final flag of the same column in
                // onValidateSchema, or validation reports a mismatch.
                db.execSQL("CREATE TABLE IF NOT EXISTS `recent_activity_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `categoryName` TEXT NOT NULL, `isLocked` INTEGER NOT NULL, `contentType` INTEGER NOT NULL, `isMix` INTEGER NOT NULL, `isRemoteMix` INTEGER NOT NULL, `drawableIds` TEXT, `ambientSoundIds` TEXT, `timestamp` INTEGER NOT NULL, `beatFrequency` REAL, `carrierFrequency` REAL)")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a26e178f7e27080ca734337faa769a06')")
            }
        }
    }

    /**
     * Drops only the entity table; room_master_table and its row 42 stay in place.
     */
    override fun dropAllTables(db: SupportSQLiteDatabase) {
        // Each branch casts database to one concrete class, so databaseIndex must agree with the
        // database passed in, or the cast throws ClassCastException. Any index other than 0, 1 or
        // 2 is treated as recent activity.
        when (databaseIndex) {
            0 -> {
                db.execSQL("DROP TABLE IF EXISTS `mix_table`")
                val callbacks = (database as MixDatabase_Impl).f
                if (callbacks != null) for (callback in callbacks) callback.javaClass
            }
            1 -> {
                db.execSQL("DROP TABLE IF EXISTS `session_custom_table`")
                val callbacks = (database as SessionCustomDatabase_Impl).f
                if (callbacks != null) for (callback in callbacks) callback.javaClass
            }
            2 -> {
                db.execSQL("DROP TABLE IF EXISTS `beat_custom_table`")
                val callbacks = (database as BeatCustomDatabase_Impl).f
                if (callbacks != null) for (callback in callbacks) callback.javaClass
            }
            else -> {
                db.execSQL("DROP TABLE IF EXISTS `recent_activity_entries`")
                val callbacks = (database as RecentActivitySimpleDatabase_Impl).f
                if (callbacks != null) for (callback in callbacks) callback.javaClass
            }
        }
    }

    // The first registered callback ends in a NullPointerException after the helper is created.
    override fun onCreate(db: SupportSQLiteDatabase) {
        // Nothing happens here when f is null or empty.
        when (databaseIndex) {
            0 -> {
                val callbacks = (database as MixDatabase_Impl).f
                if (callbacks != null) for (callback in callbacks) {
                    callback.javaClass
                    SchemaHelper()
                    throw NullPointerException()
                }
            }
            1 -> {
                val callbacks = (database as SessionCustomDatabase_Impl).f
                if (callbacks != null) for (callback in callbacks) {
                    callback.javaClass
                    SchemaHelper()
                    throw NullPointerException()
                }
            }
            2 -> {
                val callbacks = (database as BeatCustomDatabase_Impl).f
                if (callbacks != null) for (callback in callbacks) {
                    callback.javaClass
                    SchemaHelper()
                    throw NullPointerException()
                }
            }
            else -> {
                val callbacks = (database as RecentActivitySimpleDatabase_Impl).f
                if (callbacks != null) for (callback in callbacks) {
                    callback.javaClass
                    SchemaHelper()
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * Every branch hands the opened connection to the database instance through mDatabase and j
     * before the callbacks are walked.
     */
    override fun onOpen(db: SupportSQLiteDatabase) {
        when (databaseIndex) {
            0 -> {
                (database as MixDatabase_Impl).mDatabase = db
                (database as MixDatabase_Impl).j(db)
                val callbacks = (database as MixDatabase_Impl).f
                if (callbacks != null) for (callback in callbacks) callback.javaClass
            }
            1 -> {
                (database as SessionCustomDatabase_Impl).mDatabase = db
                (database as SessionCustomDatabase_Impl).j(db)
                val callbacks = (database as SessionCustomDatabase_Impl).f
                if (callbacks != null) for (callback in callbacks) callback.javaClass
            }
            2 -> {
                (database as BeatCustomDatabase_Impl).mDatabase = db
                (database as BeatCustomDatabase_Impl).j(db)
                val callbacks = (database as BeatCustomDatabase_Impl).f
                if (callbacks != null) for (callback in callbacks) callback.javaClass
            }
            else -> {
                (database as RecentActivitySimpleDatabase_Impl).mDatabase = db
                (database as RecentActivitySimpleDatabase_Impl).j(db)
                val callbacks = (database as RecentActivitySimpleDatabase_Impl).f
                if (callbacks != null) for (callback in callbacks) callback.javaClass
            }
        }
    }

    @Throws(IOException::class)
    override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // All four schemas take the same pre-migration step; the branches differ only in index.
        when (databaseIndex) {
            0 -> Preconditions.y(db)
            1 -> Preconditions.y(db)
            2 -> Preconditions.y(db)
            else -> Preconditions.y(db)
        }
    }

    /**
     * Builds the expected shape of the one table each schema owns and compares it with what
     * TableInfo.read finds in the file. A mismatch returns false with an Expected/Found message
     * naming the table and entity class. A match returns true with no message.
     */
    @Throws(IOException::class)
    override fun onValidateSchema(db: SupportSQLiteDatabase): BelreniaController {
        when (databaseIndex) {
            0 -> {
                // Capacity equals the column count, 7. In each Column the first number is 1 only
                // for the primary key, and the final flag mirrors NOT NULL in createAllTables.
                val columns = HashMap<String, TableInfo.Column>(7)
                columns["mixId"] = TableInfo.Column(1, 1, "mixId", "INTEGER", null, false)
                columns["mixTitle"] = TableInfo.Column(0, 1, "mixTitle", "TEXT", null, true)
                columns["nordeZaObject"] = TableInfo.Column(0, 1, "nordeZaObject", "TEXT", null, false)
                columns["nordeZaVolumeProgress"] = TableInfo.Column(0, 1, "nordeZaVolumeProgress", "INTEGER", null, false)
                columns["ambientItems"] = TableInfo.Column(0, 1, "ambientItems", "TEXT", null, true)
                columns["isBinauralBeatSelected"] = TableInfo.Column(0, 1, "isBinauralBeatSelected", "INTEGER", null, true)
                columns["totalSounds"] = TableInfo.Column(0, 1, "totalSounds", "INTEGER", null, true)
                // No foreign keys or indices are declared. Adding either to the CREATE statement
                // needs a matching entry here.
                val foreignKeys = HashSet<TableInfo.ForeignKey>(0)
                val indices = HashSet<TableInfo.Index>(0)
                val expected = TableInfo("mix_table", columns, foreignKeys, indices)
                val found = TableInfo.read(db, "mix_table")
                // Compared by value, so a column that is renamed, retyped or changes nullability
                // makes the two differ.
                return if (expected != found) {
                    BelreniaController(false, "mix_table(com.project.rbxproject.room.Mixes.MixObject).\n Expected:\n$expected\n Found:\n$found", 1)
                } else {
                    BelreniaController(true, null, 1)
                }
            }
            1 -> {
                val columns = HashMap<String, TableInfo.Column>(4)
                columns["title"] = TableInfo.Column(0, 1, "title", "TEXT", null, true)
                columns["sessionItems"] = TableInfo.Column(0, 1, "sessionItems", "TEXT", null, true)
                columns["description"] = TableInfo.Column(0, 1, "description", "TEXT", null, true)
                // id is NOT NULL here, unlike mixId in the mix schema.
                columns["id"] = TableInfo.Column(1, 1, "id", "INTEGER", null, true)
                val foreignKeys = HashSet<TableInfo.ForeignKey>(0)
                val indices = HashSet<TableInfo.Index>(0)
                val expected = TableInfo("session_custom_table", columns, foreignKeys, indices)
                val found = TableInfo.read(db, "session_custom_table")
                return if (expected != found) {
                    BelreniaController(false, "session_custom_table(com.project.rbxproject.room.ROOMSession.SessionCustom).\n Expected:\n$expected\n Found:\n$found", 1)
                } else {
                    BelreniaController(true, null, 1)
                }
            }
            2 -> {
                val columns = HashMap<String, TableInfo.Column>(7)
                columns["title"] = TableInfo.Column(0, 1, "title", "TEXT", null, true)
                columns["description"] = TableInfo.Column(0, 1, "description", "TEXT", null, true)
                columns["carrierHolder"] = TableInfo.Column(0, 1, "carrierHolder", "TEXT", null, true)
                columns["beatHolder"] = TableInfo.Column(0, 1, "beatHolder", "TEXT", null, true)
                columns["id"] = TableInfo.Column(1, 1, "id", "INTEGER", null, true)
                columns["randomUUID"] = TableInfo.Column(0, 1, "randomUUID", "TEXT", null, false)
                columns["toneType"] = TableInfo.Column(0, 1, "toneType", "TEXT", null, false)
                val foreignKeys = HashSet<TableInfo.ForeignKey>(0)
                val indices = HashSet<TableInfo.Index>(0)
                val expected = TableInfo("beat_custom_table", columns, foreignKeys, indices)
                val found = TableInfo.read(db, "beat_custom_table")
                return if (expected != found) {
                    BelreniaController(false, "beat_custom_table(com.project.rbxproject.room.ROOMcustom.BeatCustom).\n Expected:\n$expected\n Found:\n$found", 1)
                } else {
                    BelreniaController(true, null, 1)
                }
            }
            else -> {
                // Capacity 14, one slot per column in recent_activity_entries.
                val columns = HashMap<String, TableInfo.Column>(14)
                columns["id"] = TableInfo.Column(1, 1, "id", "INTEGER", null, true)
                columns["contentId"] = TableInfo.Column(0, 1, "contentId", "TEXT", null, true)
                columns["title"] = TableInfo.Column(0, 1, "title", "TEXT", null, true)
                columns["description"] = TableInfo.Column(0, 1, "description", "TEXT", null, true)
                columns["categoryName"] = TableInfo.Column(0, 1, "categoryName", "TEXT", null, true)
                columns["isLocked"] = TableInfo.Column(0, 1, "isLocked", "INTEGER", null, true)
                columns["contentType"] = TableInfo.Column(0, 1, "contentType", "INTEGER", null, true)
                columns["isMix"] = TableInfo.Column(0, 1, "isMix", "INTEGER", null, true)
                columns["isRemoteMix"] = TableInfo.Column(0, 1, "isRemoteMix", "INTEGER", null, true)
                columns["drawableIds"] = TableInfo.Column(0, 1, "drawableIds", "TEXT", null, false)
                columns["ambientSoundIds"] = TableInfo.Column(0, 1, "ambientSoundIds", "TEXT", null, false)
                columns["timestamp"] = TableInfo.Column(0, 1, "timestamp", "INTEGER", null, true)
                columns["beatFrequency"] = TableInfo.Column(0, 1, "beatFrequency", "REAL", null, false)
                columns["carrierFrequency"] = TableInfo.Column(0, 1, "carrierFrequency", "REAL", null, false)
                val foreignKeys = HashSet<TableInfo.ForeignKey>(0)
                val indices = HashSet<TableInfo.Index>(0)
                val expected = TableInfo("recent_activity_entries", columns, foreignKeys, indices)
                val found = TableInfo.read(db, "recent_activity_entries")
                return if (expected != found) {
                    BelreniaController(false, "recent_activity_entries(com.project.rbxproject.room.RecentActivity.entities.RecentActivityEntry).\n Expected:\n$expected\n Found:\n$found", 1)
                } else {
                    BelreniaController(true, null, 1)
                }
            }
        }
    }
}
