/*
 * Pairs stored copy text with a source label and a styled-markup flag, and compares these field by
 * field.
 */
package app.copy

class ResolvedCopy(
    val storedText: CharSequence,
    val valueSource: String,
    val isStyledMarkup: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is ResolvedCopy) {
            return false
        }

        // This uses the CharSequence's own equals, so a String and another CharSequence type with
        // the same characters are not equal.
        if (storedText != other.storedText) {
            return false
        }

        if (valueSource != other.valueSource) {
            return false
        }

        return isStyledMarkup == other.isStyledMarkup
    }

    override fun hashCode(): Int {
        // The hash follows the equals order: (31 × (31 × text + source) + flag).
        var result = storedText.hashCode()
        result = 31 * result + valueSource.hashCode()
        result = 31 * result + isStyledMarkup.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResolvedCopy(" +
                "storedText=$storedText, " +
                "valueSource=$valueSource, " +
                "isStyledMarkup=$isStyledMarkup" +
                ")"
    }
}
