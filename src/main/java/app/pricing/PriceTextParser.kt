package app.pricing

import app.repository.PriceTextFormat
import app.tasks.AppUtils

/** Reads the shape of a store price text (written from SpecialOfferCollector, which renders other amounts in it). */
object PriceTextParser {
    /** The format of [text] when the number in it is [micros]; null when it is not. */
    fun normalizePriceText(text: String, micros: Long): PriceTextFormat? {
        val parsed = AppUtils.parseLocalizedPrice(text, micros) ?: return null
        val integerDigits = text.count { Character.getType(it) == Character.DECIMAL_DIGIT_NUMBER.toInt() } - parsed.digits
        return PriceTextFormat(parsed.prefix, parsed.suffix, parsed.decimalSeparator, parsed.digits, parsed.pattern.separator,
            parsed.pattern.groupLength, parsed.pattern.lastGroupLength, parsed.zeroDigit, integerDigits)
    }
}
