/*
 * Checks three pure helpers of the utility object without an Android runtime: the order and
 * omission of keys in the analytics snapshot map, price text checked against an amount in
 * millionths, and locked ending sounds falling back to None.
 */
package consent

import app.home.model.InstallKind
import app.home.model.LibraryCounts
import app.home.model.SnapshotInput
import app.tasks.AppUtils
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** Rules of the merged helper bag: the library snapshot's properties, price reading, locked sound names. */
class AppUtilsRulesTest {
    @Test
    fun snapshotMapLeavesOutUnknownOptionalKeys() {
        val map = AppUtils.buildAnalyticsMap(SnapshotInput.FIRST_LAUNCH, LibraryCounts(2, 1, 0), InstallKind.FRESH_INSTALL, null, null)
        assertEquals(listOf("snapshot_trigger", "saved_mix_count", "custom_beat_count", "custom_session_count", "install_kind"), map.keys.toList())
        assertEquals("first_launch", map["snapshot_trigger"])
        assertFalse(map.containsKey("days_since_install"))
    }

    @Test
    fun priceIsReadInItsOwnShapeOrRefused() {
        // The second argument is the price in millionths: 1_234_500_000 matches $1,234.50, and its
        // two fraction digits carry over, so 2000 formats as $2,000.00.
        val parsed = AppUtils.parseLocalizedPrice("$1,234.50", 1_234_500_000L)!!
        assertEquals(2, parsed.digits)
        assertEquals("$2,000.00", parsed.format(BigDecimal("2000")))
        // "1.234" is not 1.234 but reads as the whole number 1234.
        assertEquals(0, AppUtils.parseLocalizedPrice("1.234 €", 1_234_000_000L)!!.digits)
        // Text that disagrees with the micro amount, or grouping that is malformed such as a
        // doubled comma, gives null rather than a guess.
        assertNull(AppUtils.parseLocalizedPrice("$1,234.50", 999_000_000L))
        assertNull(AppUtils.parseLocalizedPrice("$1,,234", 1_234_000_000L))
    }

    @Test
    fun lockedEndingSoundFallsBackToNone() {
        assertEquals("None", AppUtils.sanitizeNoneMode("Ding", false))
        assertEquals("Ding", AppUtils.sanitizeNoneMode("Ding", true))
        assertEquals("None", AppUtils.sanitizeNoneMode(null, true))
    }
}
