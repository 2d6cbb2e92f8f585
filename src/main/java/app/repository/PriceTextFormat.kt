package app.repository

import java.math.BigDecimal
import numbers.NumberPattern

/**
 * The shape of a price text (written from SpecialOfferCollector): the text around the number, its separators, its
 * fraction and integer digit counts and its digit script; [format] writes another amount in that shape.
 */
class PriceTextFormat(
    val prefix: String,
    val suffix: String,
    val decimalSeparator: Char?,
    val fractionDigits: Int,
    val groupingSeparator: Char?,
    val groupingSize: Int,
    val lastGroupSize: Int,
    val zeroDigit: Char,
    val integerDigits: Int,
) {
    fun format(amount: BigDecimal): String =
        ParsedNumber(prefix, suffix, zeroDigit, decimalSeparator, fractionDigits, NumberPattern(groupingSeparator, lastGroupSize, groupingSize)).format(amount)
}
