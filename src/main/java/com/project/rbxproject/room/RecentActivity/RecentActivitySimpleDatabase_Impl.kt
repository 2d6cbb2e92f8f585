/*
 * Concrete Room database over the single `recent_activity_entries` table. Room first calls
 * createOpenHelper, which wraps RoomSchemaDelegate in a RoomOpenHelper and asks the configured
 * factory for the SQLite helper, and then calls createInvalidationTracker for that table. j keeps
 * the opened connection and starts the tracker on it. RecentActivityDao is made once, on first
 * request. clearAllTables deletes every row and then compacts the file. The database declares no
 * type converters, auto-migration specs or auto migrations.
 */
package com.project.rbxproject.room.RecentActivity

import android.content.Context

import androidx.room.DatabaseConfiguration

import androidx.room.InvalidationTracker

import androidx.room.RoomDatabase

import androidx.room.RoomOpenHelper

import androidx.room.migration.AutoMigrationSpec

import androidx.room.migration.Migration

import androidx.sqlite.db.SupportSQLiteDatabase

import androidx.sqlite.db.SupportSQLiteOpenHelper

import app.mixes.RoomOpenTarget

import app.mixes.RoomSchemaDelegate

import dao.RecentActivityDao

import java.util.Collections

public class RecentActivitySimpleDatabase_Impl : RecentActivitySimpleDatabase(), RoomOpenTarget {
  /**
   * Created on the first recentActivityDao() call and shared afterwards; the default lazy is
   * synchronized, so two threads asking at once get the same DAO.
   */
  private val _recentActivityDao: Lazy<RecentActivityDao> = lazy {
    RecentActivityDao(this)
  }


  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The stored identity hash must equal this string or Room will not open the file, so a schema
    // change without a matching hash change breaks startup.
    val _openDelegate: RoomOpenHelper = RoomOpenHelper(config, RoomSchemaDelegate(this), "a26e178f7e27080ca734337faa769a06")
    val _context: Context = config.context
    val _name: String? = config.name
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration(_context, _name, _openDelegate, false, false)
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    // Both maps are empty: there are no shadow tables or views, so only the one named table is
    // observed.
    val _viewTables: HashMap<String, MutableSet<String>> = HashMap<String, MutableSet<String>>(0)
    // This table name must match the tableName in RecentActivityEntry's table.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "recent_activity_entries")
  }

  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `recent_activity_entries`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // Both steps run even after a failed delete because they sit in finally; VACUUM is skipped
      // whenever an enclosing transaction is still open, since SQLite rejects it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  protected override
      fun getRequiredTypeConverters(): MutableMap<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(RecentActivityDao::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): MutableSet<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: ArrayList<Migration> = ArrayList<Migration>()
    return _autoMigrations
  }

  public override fun recentActivityDao(): RecentActivityDao = _recentActivityDao.value

  override val f: List<RoomDatabase.Callback>?
    get() = mCallbacks

  /**
   * The connection is stored before the tracker is started on it.
   */
  override fun j(db: SupportSQLiteDatabase) {
    mDatabase = db
    internalInitInvalidationTracker(db)
  }
}
