/*
 * Converts lists of session beats, lists of ambient items and a Boolean/Int pair to JSON strings
 * for Room columns and back, using one shared Gson instance. Reading beats first passes the stored
 * text through modifyJsonKeys. That step renames single-letter keys in older rows to the current
 * field names before Gson parses the text, so old and new rows load into the same
 * SessionCustomBeat shape. The ambient and pair converters pass null through in both directions
 * and treat an empty string as null.
 */
package com.project.rbxproject.room.ROOMSession

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat

/**
 * Converters consolidados para herramientas de sesión.
 */
class Converters {

    /**
     * Configured to write null fields as explicit JSON nulls, so a beat whose randomUUID is null
     * stores "randomUUID":null instead of leaving the key out.
     */
    val gson: Gson = GsonBuilder().apply {
        serializeNulls()
    }.create()

    // --- Converters para SessionCustomBeat ---

    @TypeConverter
    fun fromSessionCustomBeatList(list: List<SessionCustomBeat>): String {
        return gson.toJson(list)
    }

    /**
     * Malformed text makes JSON parsing throw; text that parses but is not an array, such as
     * "null", skips renaming and goes straight to Gson.
     */
    @TypeConverter
    fun stringToSessionCustomBeatList(json: String): List<SessionCustomBeat> {
        // Modificar las llaves si vienen de una versión antigua (a, b, c...) o nueva (title, left, right)
        val modifiedJson = modifyJsonKeys(json)
        return gson.fromJson(modifiedJson, object : TypeToken<List<SessionCustomBeat>>() {}.type)
    }

    // Helper para mapear claves antiguas ({"a":..}) a nuevas ({"title":..})
    private fun modifyJsonKeys(json: String): String {
        val jsonElement = JsonParser.parseString(json)
        // Only arrays are rewritten, and each element must be a JSON object or getAsJsonObject
        // throws.
        if (jsonElement is JsonArray) {
            val jsonArray = jsonElement.getAsJsonArray()

            for (element in jsonArray) {
                val jsonObject = element.getAsJsonObject()

                // When an object holds both a short key and its long key, the short key's value
                // overwrites the long one; e.g. {"a":"Focus","title":"X","b":200} becomes
                // {"title":"Focus","left":200.0}.
                jsonObject.get("a")?.let {
                    // A null under a or e is copied as JSON null rather than turned into a string.
                    val title = if (it.isJsonNull) null else it.getAsString()
                    jsonObject.add("title", if (title == null) JsonNull.INSTANCE else JsonPrimitive(title))
                }
                jsonObject.get("b")?.let { jsonObject.addProperty("left", it.asFloat) }
                jsonObject.get("c")?.let { jsonObject.addProperty("right", it.asFloat) }
                jsonObject.get("d")?.let { jsonObject.addProperty("id", it.asInt) }
                jsonObject.get("e")?.let {
                    val uuid = if (it.isJsonNull) null else it.getAsString()
                    jsonObject.add("randomUUID", if (uuid == null) JsonNull.INSTANCE else JsonPrimitive(uuid))
                }
                jsonObject.get("f")?.let { jsonObject.add("isSelected", JsonPrimitive(it.asBoolean)) }
                jsonObject.get("g")?.let { jsonObject.addProperty("totalSeconds", it.asInt) }
                jsonObject.get("h")?.let { jsonObject.addProperty("totalMinutes", it.asInt) }
                jsonObject.get("i")?.let { jsonObject.addProperty("totalHours", it.asInt) }
                jsonObject.get("j")?.let { jsonObject.addProperty("fullTimeSeconds", it.asInt) }
                jsonObject.get("k")?.let { jsonObject.addProperty("position", it.asInt) }

                // Limpiar restos de propiedades codificadas
                jsonObject.remove("a")
                // Removal runs only after every copy above, because those copies read these keys;
                // keys with no short form, such as contentId and isCustom, pass through untouched.
                jsonObject.remove("b")
                jsonObject.remove("c")
                jsonObject.remove("d")
                jsonObject.remove("e")
                jsonObject.remove("f")
                jsonObject.remove("g")
                jsonObject.remove("h")
                jsonObject.remove("i")
                jsonObject.remove("j")
                jsonObject.remove("k")
            }
            // The rewritten array is serialized again so Gson can parse plain text; an empty array
            // comes back as [].
            return gson.toJson(jsonArray)
        }
        return json
    }

    // --- Converters para AmbientItem ---

    @TypeConverter
    fun fromAmbientItemList(list: List<AmbientItem>?): String? {
        return list?.let { gson.toJson(it) }
    }

    /**
     * Null or empty text yields a null list without attempting to parse.
     */
    @TypeConverter
    fun toAmbientItemList(value: String?): List<AmbientItem>? {
        return value?.takeIf { it.isNotEmpty() }?.let {
            gson.fromJson(it, object : TypeToken<List<AmbientItem>>() {}.type)
        }
    }

    // --- Converters para Pair<Boolean, Int> ---

    @TypeConverter
    fun fromIsMixPair(pair: Pair<Boolean, Int>?): String? {
        // Gson writes the pair through its first and second fields, e.g. Pair(true, 3) becomes
        // {"first":true,"second":3}.
        return pair?.let { gson.toJson(it) }
    }

    /**
     * Same null and empty-string rule as the ambient list.
     */
    @TypeConverter
    fun toIsMixPair(value: String?): Pair<Boolean, Int>? {
        return value?.takeIf { it.isNotEmpty() }?.let {
            gson.fromJson(it, object : TypeToken<Pair<Boolean, Int>>() {}.type)
        }
    }
}
