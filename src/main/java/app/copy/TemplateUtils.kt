/*
 * Gathers constants and helpers for templates, including a Gson tree reader that fails on repeated
 * object names and keeps numbers as exact BigDecimal values.
 */
package app.copy

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.math.BigDecimal
import kotlin.text.Regex

object TemplateUtils {
    /**
     * These are the six CLDR plural category names.
     */
    val PLURAL_CATEGORIES =
        setOf("zero", "one", "two", "few", "many", "other")

    val RESERVED_KEYS = setOf("id", "test", "only_on", "only_when", "texts")

    /**
     * The pattern is anchored, so the whole key must be 1 to 40 ASCII letters, digits, dots,
     * underscores or hyphens.
     */
    val KEY_PATTERN = Regex("^[A-Za-z0-9._-]{1,40}$")

    val PCT_SIGNS = setOf('%', '\u066A', '\uFE6A', '\uFF05')

    val SPACE_CHARS = setOf(' ', '\u00A0', '\u202F')
}

// With a source: true when every template contains the {days} token.
// Without one: true when the label's price label is present and visible.
fun OnboardingPageSource?.isEmpty(label: CardLabel): Boolean {
    if (this != null) {
        // An empty Plural map has no pages, so all returns true.
        return pages.all { it.contains("{days}") }
    }
    return label.priceLabel?.isPriceVisible == true
}

fun countOccurrences(text: String, sub: String): Int {
    var count = 0
    // Each search starts at index + sub.length, so only non-overlapping matches count: "aaaa" with
    // "aa" gives 2, not 3.
    var index = text.indexOf(sub)

    while (index >= 0) {
        count++
        index = text.indexOf(sub, index + sub.length)
    }

    return count
}

fun JsonElement?.getJsonString(): String? {
    // Numbers and booleans give null, not their text.
    if (this is JsonPrimitive && this.isString) {
        return this.asString
    }

    return null
}

// Reads the next value into a tree, rejecting objects that repeat a name.
fun JsonReader.readElement(): JsonElement {
    return when (peek()) {
        JsonToken.STRING -> JsonPrimitive(nextString())

        // nextString returns the number's literal text, so BigDecimal keeps its exact digits and
        // scale, for example 0.10.
        JsonToken.NUMBER -> JsonPrimitive(BigDecimal(nextString()))

        JsonToken.BOOLEAN -> JsonPrimitive(nextBoolean())

        JsonToken.NULL -> {
            nextNull()
            JsonNull.INSTANCE
        }

        JsonToken.BEGIN_ARRAY -> JsonArray().also { array ->
            beginArray()

            while (hasNext()) {
                array.add(readElement())
            }

            endArray()
        }

        JsonToken.BEGIN_OBJECT -> JsonObject().also { obj ->
            beginObject()

            while (hasNext()) {
                val name = nextName()
                // require throws IllegalArgumentException when a name appears a second time.
                require(!obj.has(name)) { "the name '$name' appears twice" }
                obj.add(name, readElement())
            }

            endObject()
        }

        else -> throw IllegalArgumentException("unexpected ${peek().name}")
    }
}
