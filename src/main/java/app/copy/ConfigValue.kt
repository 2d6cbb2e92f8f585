/*
 * Holds a config string with its numeric source; equality and hashing use both fields, so equal
 * text from different sources differs.
 */
package app.copy

class ConfigValue(
    val text: String,
    val source: Int,
) {
    override fun equals(other: Any?): Boolean {
        return this === other || other is ConfigValue && text == other.text && source == other.source
    }

    override fun hashCode(): Int {
        return 31 * text.hashCode() + source.hashCode()
    }

    override fun toString(): String {
        return "CopyConfigValue(text=$text, source=$source)"
    }
}
