/*
 * Room type converters that turn a mix's beat object and ambient item list into Gson JSON and
 * back. A null value becomes a null column and reads back as null in both directions.
 */
package com.project.rbxproject.room.Mixes

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.Data.PlayPageNordeZaObject

/** Stores the beat and the ambient list of a mix as JSON text. */
class MixConverters {
    val gson = Gson()

    @TypeConverter
    fun fromPlayPageNordeZaObject(value: PlayPageNordeZaObject?): String? = value?.let { gson.toJson(it) }

    /**
     * An empty string reads back as null, the same as a null column, and never reaches Gson.
     */
    @TypeConverter
    fun toPlayPageNordeZaObject(value: String?): PlayPageNordeZaObject? =
        value?.takeIf { it.isNotEmpty() }?.let { gson.fromJson(it, PlayPageNordeZaObject::class.java) }

    @TypeConverter
    fun fromAmbientItemList(list: List<AmbientItem>?): String? = list?.let { gson.toJson(it) }

    @TypeConverter
    fun toAmbientItemList(value: String?): List<AmbientItem>? =
        value?.takeIf { it.isNotEmpty() }?.let {
            // The anonymous TypeToken keeps the element type AmbientItem, which type erasure would
            // otherwise drop.
            gson.fromJson(it, object : TypeToken<List<AmbientItem>>() {}.type)
        }
}
