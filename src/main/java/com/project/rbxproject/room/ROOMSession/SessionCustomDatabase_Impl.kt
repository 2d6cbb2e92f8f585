package com.project.rbxproject.room.ROOMSession

import A4.p_2

import B1.H_2

import R1.m_2

import R4.j

import S3.B_2

import W1.a_2

import android.content.Context

import dbdelegate.OpenDelegate

import app.session2.SessionCustomDao

import java.util.Collections

public class SessionCustomDatabase_Impl : SessionCustomDatabase() {
  /**
   * Built on first use, then the same DAO instance is returned on every call.
   */
  private val _sessionCustomDao: Lazy<SessionCustomDao> = lazy {
    SessionCustomDao(this)
  }


  /**
   * Builds the SQLite configuration from the context and the nullable name, then hands it to the
   * factory held in config.
   */
  override fun d(config: p_2): a_2 {
    val _openDelegate: H_2 = H_2(config, OpenDelegate(this), "429f68214f9526c4f40c1c61edd02412", "fdb8d4122d932c8cbf2c586e1969c5d3")
    val _context: Context = config.b as Context
    val _name: String? = config.c as String?
    val _sqliteConfig: j = j(_context, _name, _openDelegate)
    return (config.d as B_2).i(_sqliteConfig)
  }

  public override fun c(): m_2 {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, MutableSet<String>> = HashMap<String, MutableSet<String>>(0)
    // This table name must match the tableName in SessionCustom's @Entity.
    return m_2(this, _shadowTablesMap, _viewTables, "session_custom_table")
  }

  public override
      fun h(): MutableMap<Class<out Any>, MutableList<Class<out Any>>> {
    val _typeConvertersMap: HashMap<Class<out Any>, MutableList<Class<out Any>>> = HashMap<Class<out
        Any>, MutableList<Class<out Any>>>()
    // The DAO is registered with an empty list, so it declares no type converters of its own.
    _typeConvertersMap.put(SessionCustomDao::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, and the method below returns no auto-migrations.
   */
  public override fun g(): MutableSet<Class<out Any>> {
    val _autoMigrationSpecsSet: HashSet<Class<out Any>> = HashSet<Class<out Any>>()
    return _autoMigrationSpecsSet
  }

  public override fun e(autoMigrationSpecs: LinkedHashMap<Class<out Any>, Any>): List<Any> {
    val _autoMigrations: ArrayList<Any> = ArrayList<Any>()
    return _autoMigrations
  }

  public override fun sessionCustomDao(): SessionCustomDao = _sessionCustomDao.value
}
