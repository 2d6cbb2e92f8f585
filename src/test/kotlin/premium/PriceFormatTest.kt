package premium

import app.home.model.PriceMath
import app.repository.CurrencyFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The paywall's price texts: weekly amounts in the store price's own shape, placeholders, discounts. */
class PriceFormatTest {
    @Test
    fun weeklyPriceTakesTheShapeOfTheShownPrice() {
        // 29.99 a year is 0.58 a week (29.99 / 52 = 0.5767, rounded half up).
        assertEquals("\$0.58", CurrencyFormat.formatConvertedPrice(29_990_000L, 29_990_000L, "USD", "\$29.99", Locale.US))
        // A decimal comma and a trailing symbol are kept.
        assertEquals("0,58 €", CurrencyFormat.formatConvertedPrice(29_990_000L, 29_990_000L, "EUR", "29,99 €", Locale.GERMANY))
        // A price without fraction digits gives a weekly amount without them.
        assertEquals("¥58", CurrencyFormat.formatConvertedPrice(3_000_000_000L, 3_000_000_000L, "JPY", "¥3000", Locale.JAPAN))
    }

    @Test
    fun weeklyPriceFallsBackToTheCurrencyFormatterOrNothing() {
        // No number to copy the shape from: two digits from the currency formatter.
        assertEquals("\$0.58", CurrencyFormat.formatConvertedPrice(29_990_000L, 29_990_000L, "USD", "free", Locale.US))
        assertNull(CurrencyFormat.formatConvertedPrice(29_990_000L, 29_990_000L, "", "\$29.99", Locale.US))
        assertNull(CurrencyFormat.formatConvertedPrice(0L, 29_990_000L, "USD", "\$29.99", Locale.US))
    }

    @Test
    fun placeholderPriceKeepsSymbolAndScript() {
        assertEquals("\u2068\$0\u2069", CurrencyFormat.normalizePriceText("\$1,234.56", "USD", Locale.US))
        assertEquals("\u2068€ 0\u2069", CurrencyFormat.normalizePriceText("€ 4,99", "EUR", Locale.US))
        // Arabic-Indic digits keep their own zero.
        assertEquals("\u2068\u0660 ر.س\u2069", CurrencyFormat.normalizePriceText("\u0664\u066B\u0669\u0669 ر.س", "SAR", Locale.US))
        // No price text: a zero without fraction digits in the given currency.
        assertEquals("\u2068€0\u2069", CurrencyFormat.normalizePriceText(null, "EUR", Locale.US))
    }

    @Test
    fun discountIsRoundedAndOnlyForACheaperPrice() {
        assertEquals(25, PriceMath.discountPercent(10_000L, 7_500L))
        assertEquals(33, PriceMath.discountPercent(3L, 2L))
        assertNull(PriceMath.discountPercent(7_500L, 10_000L))
        assertNull(PriceMath.discountPercent(0L, 10L))
    }
}
