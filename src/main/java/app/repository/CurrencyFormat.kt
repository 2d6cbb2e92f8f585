package app.repository

import app.home.model.PriceMath
import app.tasks.AppUtils
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Formats amounts as currency and builds placeholder price text.
 */
object CurrencyFormat {

    /**
     * One currency unit is 1,000,000 micros, e.g. 4,990,000 micros = 4.99.
     */
    val MICROS_PER_UNIT: BigDecimal = BigDecimal(1000000)

    /**
     * Render [amount] with [currencyCode]'s symbol+placement in [locale]. Falls back
     * to the locale's default currency when [currencyCode] isn't a valid ISO code.
     */
    fun formatCurrency(amount: BigDecimal, currencyCode: String, locale: Locale): String {
        val format = NumberFormat.getCurrencyInstance(locale)
        try {
            // Currency.getInstance throws IllegalArgumentException for an unknown code, which
            // leaves the locale's currency.
            format.currency = Currency.getInstance(currencyCode)
        } catch (_: IllegalArgumentException) {
            // Unknown ISO code leaves the locale default in place.
        }
        return format.format(amount)
    }

    /**
     * Format [weeklyMicros] for [targetCurrency]. When [display] parses as a
     * localized price (together with [usdDigits]), the amount is computed at that
     * price's digit count and rendered in its shape; otherwise it is computed with
     * two digits and rendered by [formatCurrency]. Returns null for a blank
     * [targetCurrency] or when no amount can be computed.
     */
    fun formatConvertedPrice(
        weeklyMicros: Long?,
        usdDigits: Long?,
        targetCurrency: String?,
        display: String?,
        locale: Locale,
    ): String? {
        if (targetCurrency.isNullOrBlank()) return null
        val parsed = AppUtils.parseLocalizedPrice(display, usdDigits)
        val targetAmount = if (parsed != null) {
            // Computed at the parsed price's digit count, so the result has the same precision as
            // the shown price.
            PriceMath.weeklyFromMicros(weeklyMicros, parsed.digits) ?: return null
        } else {
            // Unparseable shape: two-digit amount straight from the currency formatter.
            val usd = PriceMath.weeklyFromMicros(weeklyMicros, 2)
                ?: return null
            // Returns directly, so this branch never goes through parsed.format.
            return formatCurrency(usd, targetCurrency, locale)
        }
        return parsed.format(targetAmount)
    }

    /**
     * Replace the digit run of a Play price string with a single zero in the run's
     * own digit script, keeping the text before and after it (symbol, placement).
     * The run may only hold digits of one script and decimal or grouping separators.
     * Otherwise, or when [playPrice] is null or rejected by
     * [AppUtils.pickNonBlankSide], a zero amount without fraction digits is formatted
     * for [fallbackLocale], in currency [code] when it is valid. The result is wrapped
     * in Unicode first-strong isolate marks.
     */
    fun normalizePriceText(playPrice: String?, code: String?, fallbackLocale: Locale): String {
        var clean: String? = null
        if (playPrice != null && AppUtils.pickNonBlankSide(playPrice) != null) {
            // first and last bound the run from the first digit to the last digit.
            var first = -1
            for (i in playPrice.indices) {
                if (Character.getType(playPrice[i]) == Character.DECIMAL_DIGIT_NUMBER.toInt()) {
                    first = i
                    break
                }
            }
            var last = -1
            for (i in playPrice.indices.reversed()) {
                if (Character.getType(playPrice[i]) == Character.DECIMAL_DIGIT_NUMBER.toInt()) {
                    last = i
                    break
                }
            }
            // Every character of the run must be a digit of the first digit's script
            // or a decimal/grouping separator.
            var bad = false
            for (c in playPrice.substring(first, last + 1)) {
                val sep = when (Character.getType(c)) {
                    // A digit minus its value is its script's zero, e.g. U+0663 minus 3 is U+0660.
                    // Equal zeros mean the digits share a script.
                    Character.DECIMAL_DIGIT_NUMBER.toInt() ->
                        c - Character.digit(c, 10) != playPrice[first] - Character.digit(playPrice[first], 10)
                    else -> c != '.' && c != ',' && c != '\u066B' && !AppUtils.isGroupingSeparator(c)
                }
                if (sep) { bad = true; break }
            }
            if (!bad) {
                // Example: "$1,234.56" becomes "$0", and "€ 4,99" becomes "€ 0".
                val tmpl = buildString(playPrice.length) {
                    append(playPrice, 0, first)                                       // prefix kept
                    append(playPrice[first] - Character.digit(playPrice[first], 10))  // zero of the run's script
                    append(playPrice, last + 1, playPrice.length)                     // suffix kept
                }
                clean = tmpl
            }
        }
        if (clean == null) {
            // Zero amount without fraction digits, in [code]'s currency when it is valid.
            val fmt = NumberFormat.getCurrencyInstance(fallbackLocale)
            if (code != null && code.isNotBlank()) {
                try {
                    fmt.currency = Currency.getInstance(code)
                } catch (_: IllegalArgumentException) {
                    // Bad code: default fmt.
                }
            }
            // Without fraction digits the fallback shows e.g. "$0" rather than "$0.00".
            fmt.minimumFractionDigits = 0
            fmt.maximumFractionDigits = 0
            clean = fmt.format(BigDecimal.ZERO)
        }
        // FIRST STRONG ISOLATE and POP DIRECTIONAL ISOLATE keep the price's direction from mixing
        // with surrounding bidi text.
        return "\u2068${clean}\u2069"
    }

}
