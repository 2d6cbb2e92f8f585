package pricing

import app.repository.ParsedNumber
import java.math.BigDecimal
import numbers.NumberPattern

/** A number read from a price text: its value, decimal separator, fraction digit count, grouping and integer digit count. */
class ParsedDecimal(
    val number: BigDecimal,
    val decimalSeparator: Char?,
    val fractionDigits: Int,
    val pattern: NumberPattern,
    val integerDigits: Int,
) {
    fun format(zeroDigit: Char, prefix: String, suffix: String): ParsedNumber =
        ParsedNumber(prefix, suffix, zeroDigit, decimalSeparator, fractionDigits, pattern)
}
