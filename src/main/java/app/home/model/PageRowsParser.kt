package app.home.model

import com.google.gson.JsonParser
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Turns a page document's `rows` field into editor-authored mix rows.
 *
 * Everything here is strict and skips more than it accepts: a row is taken only when every field
 * that row needs is present and well-formed, and anything else is reported (see [SessionResult]).
 */
object PageRowsParser {

    /** Row ids: 1 to 40 lowercase letters, digits or underscores. */
    private val idPattern = Regex("[a-z0-9_]{1,40}")

    /**
     * Parses the whole `rows` field.
     *
     * @param json the raw JSON object holding the `rows` array
     * @return [Accepted] with the usable rows and readable reasons for anything
     *   skipped, or [Rejected] when [json] is null or blank, is not a JSON object
     *   with a `rows` array, or holds a non-empty array in which nothing survives
     */
    fun parseRows(json: String?): SessionResult {
        if (json == null || json.isBlank()) return Rejected("empty")

        val root = try {
            // Valid JSON that is not an object becomes null here and is rejected below.
            JsonParser.parseString(json) as? JsonObject
        } catch (e: RuntimeException) {
            // Only the exception's class name goes into the reason.
            return Rejected("not JSON: ${e.javaClass.simpleName}")
        } ?: return Rejected("not a JSON object")

        val rawRows = root.get("rows") as? JsonArray
            ?: return Rejected("no \"rows\" array")

        val usable = ArrayList<MixesPageRowSpec>()
        val skipped = ArrayList<String>()
        // The first row with an id keeps it. A row skipped for another reason never claims its id.
        val seenIds = mutableSetOf<String>()

        // The index counts every raw entry, skipped ones included, so each message points at the
        // source position.
        rawRows.forEachIndexed { index, element ->
            when (val parsed = parseRow(element)) {
                is Skipped -> skipped.add("row $index: ${parsed.reason}")
                is ReadMixes -> {
                    val spec = parsed.spec
                    if (!seenIds.add(spec.id)) {
                        skipped.add("row $index: id \"${spec.id}\" is used twice")
                    } else {
                        usable.add(spec)
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // A non-empty array with no usable entry is rejected as a whole.
        if (rawRows.size() > 0 && usable.isEmpty()) {
            return Rejected("no usable row (${skipped.joinToString("; ")})")
        }
        // An empty array lands here and is accepted with no rows and nothing skipped.
        return Accepted(ArrayList<Any>(usable), ArrayList<Any>(skipped))
    }

    /** Parses a single entry, returning the row or the reason it was skipped (never guesses). */
    private fun parseRow(element: JsonElement): Any {
        if (element !is JsonObject) return Skipped("not an object")
        val obj = element.asJsonObject

        val id = parseNonBlankString(obj.get("id"))
        // The id was trimmed first, so surrounding spaces pass, but uppercase letters fail.
        if (id == null || !idPattern.matches(id)) {
            return Skipped("id \"$id\" is not lowercase letters, digits and underscores")
        }
        // These ids belong to the page's own rows.
        if (id.startsWith("category_") || id == "testing") {
            return Skipped("id \"$id\" is reserved for the page's own rows")
        }

        val categoryName = parseNonBlankString(obj.get("category"))
        val category = MixCategory.byIdentifier(categoryName)
            ?: return Skipped("\"$id\": unknown category \"$categoryName\"")

        val rawMixIds = obj.get("mixes") as? JsonArray
            ?: return Skipped("\"$id\": no \"mixes\" array")
        val mixIds = ArrayList<String>()
        // Non-string or blank mix ids are dropped without a report. An empty or all-dropped array
        // still gives a row with no mixes.
        for (mixIdElement in rawMixIds) {
            parseNonBlankString(mixIdElement)?.let(mixIds::add)
        }

        return ReadMixes(
            MixesPageRowSpec(
                id = id,
                category = category,
                titleByLanguage = parseStringMap(obj, "title"),
                subtitleByLanguage = parseStringMap(obj, "subtitle"),
                mixIds = mixIds,
            )
        )
    }

    /** Reads a string field only when it is actually a non-blank string (`getAsString` would coerce). */
    private fun parseNonBlankString(element: JsonElement?): String? {
        if (element !is JsonPrimitive || !element.isString) return null
        return element.asString.trim().takeIf(String::isNotEmpty)
    }

    /**
     * An object field as a map of its non-blank string entries, or null when the field is absent,
     * not an object, or has no such entry. Other entries are skipped rather than killing the field.
     */
    private fun parseStringMap(obj: JsonObject, key: String): Map<String, String>? {
        val element = obj.get(key)
        if (element !is JsonObject) return null
        // Keeps the languages in document order.
        val map = LinkedHashMap<String, String>()
        for ((language, value) in element.asJsonObject.entrySet()) {
            parseNonBlankString(value)?.let { map[language] = it }
        }
        return map.takeIf(Map<*, *>::isNotEmpty)
    }
}
