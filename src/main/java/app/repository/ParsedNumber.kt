package app.repository

import java.math.BigDecimal
import java.math.RoundingMode
import numbers.NumberPattern

/** The shape of a shown price (text around the digits, digit script, separators, fraction digits), to render another amount in it. */
class ParsedNumber(
    val prefix: String,
    val suffix: String,
    val zeroDigit: Char,
    val decimalSeparator: Char?,
    val digits: Int,
    val pattern: NumberPattern,
) {
    fun format(amount: BigDecimal): String {
        val plain = amount.setScale(digits, RoundingMode.HALF_UP).toPlainString()
        val integer = plain.substringBefore('.')
        val fraction = if (digits > 0) plain.substringAfter('.') else ""
        val grouped = StringBuilder()
        val separator = pattern.separator
        if (separator == null || integer.length <= pattern.lastGroupLength) {
            grouped.append(integer)
        } else {
            var end = integer.length - pattern.lastGroupLength
            val groups = ArrayList<String>()
            groups.add(integer.substring(end))
            while (end > 0) {
                val start = maxOf(0, end - pattern.groupLength)
                groups.add(integer.substring(start, end))
                end = start
            }
            grouped.append(groups.asReversed().joinToString(separator.toString()))
        }
        if (fraction.isNotEmpty()) grouped.append(decimalSeparator ?: '.').append(fraction)
        val text = grouped.map { if (it in '0'..'9') (zeroDigit.code + (it - '0')).toChar() else it }.joinToString("")
        return prefix + text + suffix
    }
}
