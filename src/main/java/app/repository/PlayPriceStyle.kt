package app.repository

import java.math.BigDecimal
import java.math.RoundingMode

/** Writes amounts in the style of the store's formatted price (symbol, separators). */
object PlayPriceStyle {
    private val number = Regex("\\d[\\d.,\\u00a0 ]*\\d|\\d")

    /**
     * The weekly share of a yearly price of [micros], written like [playPrice]; null when the
     * price text holds no number to copy the style from.
     */
    fun perWeekAmount(playPrice: String, micros: Long): String? {
        val match = number.find(playPrice) ?: return null
        if (micros <= 0L) return null
        val decimalComma = Regex(",\\d{1,2}$").containsMatchIn(match.value)
        val weekly = BigDecimal(micros).divide(BigDecimal(52_000_000L), 2, RoundingMode.HALF_UP).toPlainString()
        val styled = if (decimalComma) weekly.replace('.', ',') else weekly
        return playPrice.replaceRange(match.range, styled)
    }
}
