/*
 * Tests whether text laid out by StaticLayoutFactory at a candidate value fits a bound; the
 * candidate is cast to Number and truncated, so 14.7 is tried as 14.0, and null or non-numeric
 * input throws.
 */
package app.premium

import android.widget.TextView

class HeadlineFitCheck private constructor(
    private val mode: Int,
    private val textView: TextView,
    private val text: CharSequence,
    private val limit: Int,
    private val width: Int
) : (Any?) -> Boolean {
    /**
     * Mode 1: limit is passed as the layout width and width becomes the maximum height.
     */
    constructor(textView: TextView, text: CharSequence, limit: Int, width: Int) : this(
        1,
        textView,
        text,
        limit,
        width
    )

    /**
     * Mode 0, chosen by putting limit first: width is the layout width and limit is the maximum
     * height, and a height equal to limit still fits.
     */
    constructor(limit: Int, textView: TextView, text: CharSequence, width: Int) : this(
        0,
        textView,
        text,
        limit,
        width
    )

    override fun invoke(value: Any?): Boolean {
        val mode = mode
        val textView = textView
        val textCs = text
        val lim = limit
        val w = width
        return when (mode) {
            0 -> {
                val hSp = value as Number
                val layout = StaticLayoutFactory.buildLayout(textView, textCs, hSp.toInt().toFloat(), w)
                val layoutHeight = layout.height
                layoutHeight <= lim
            }
            else -> {
                val textSizeSp = value as Number
                val layout = StaticLayoutFactory.buildLayout(textView, textCs, textSizeSp.toInt().toFloat(), lim)
                layout.height <= w
            }
        }
    }
}
