package com.project.rbxproject.room.ROOMcustom

import A4.p_2

import B1.H_2

import R1.m_2

import R4.j

import S3.B_2

import W1.a_2

import android.content.Context

import dbdelegate.OpenDelegate

import beatdao.BeatCustomDao

import java.util.Collections

public class BeatCustomDatabase_Impl : BeatCustomDatabase() {
  /**
   * Built on first use, then the same DAO instance is returned on every call.
   */
  private val _beatCustomDao: Lazy<BeatCustomDao> = lazy {
    BeatCustomDao(this)
  }


  /**
   * Builds the SQLite configuration from the context and the nullable name, then hands it to the
   * factory held in config.
   */
  override fun d(config: p_2): a_2 {
    val _openDelegate: H_2 = H_2(config, OpenDelegate(this, 2), "7eda436d82e2e27d494dadb5f35e5eee", "711316ff9a6a4a9aa482138b6e6505ce")
    val _context: Context = config.b as Context
    val _name: String? = config.c as String?
    val _sqliteConfig: j = j(_context, _name, _openDelegate)
    return (config.d as B_2).i(_sqliteConfig)
  }

  public override fun c(): m_2 {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, MutableSet<String>> = HashMap<String, MutableSet<String>>(0)
    // This table name must match the tableName in BeatCustom's @Entity.
    return m_2(this, _shadowTablesMap, _viewTables, "beat_custom_table")
  }

  public override
      fun h(): MutableMap<Class<out Any>, MutableList<Class<out Any>>> {
    val _typeConvertersMap: HashMap<Class<out Any>, MutableList<Class<out Any>>> = HashMap<Class<out
        Any>, MutableList<Class<out Any>>>()
    // The DAO is registered with an empty list, so it declares no type converters of its own.
    _typeConvertersMap.put(BeatCustomDao::class.java, Collections.emptyList())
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

  public override fun beatCustomDao(): BeatCustomDao = _beatCustomDao.value
}
