package app.format

import java.text.DecimalFormat

/** Formats a frequency or level for display: at most two decimals, no trailing zeros (7.5, 40). */
object DecimalText {
    fun format(value: Float): String = DecimalFormat("0.##").format(value.toDouble())
}
