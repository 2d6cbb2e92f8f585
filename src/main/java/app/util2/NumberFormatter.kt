package app.util2

import java.util.Locale

/**
 * Number labels shown in the UI.
 */
object NumberFormatter {
    /** A whole number in the device locale's digits, without grouping: 75 gives "75". */
    @JvmStatic
    fun format(value: Int): String = String.format(Locale.getDefault(), "%d", value)

    /** A volume from 0 to 100 as a percentage label: 75 gives "75%". */
    @JvmStatic
    fun formatVolume(value: Int): String = format(value) + "%"
}
