/*
 * Computes the horizontal space a row of tabs needs when each label is drawn at a given text size,
 * measuring with the caller's TextPaint. The paint's textSize is left at labelTextSize afterwards.
 */
package app.audio

import android.text.TextPaint
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import kotlin.math.max

object ChipWidthMeasurer {
    @JvmField
    val ready: AtomicBoolean = AtomicBoolean(false)

    // Adds to initialValue, for every tab, its label width plus the chip and tab padding,
    // but never less than the tab's minimum width.
    @JvmStatic
    fun measureTotalWidth(
        paint: TextPaint,
        initialValue: Int,
        items: ArrayList<TabLayout.Tab>,
        chipViews: ArrayList<TextView>,
        tabTexts: ArrayList<String>,
        labelTextSize: Int
    ): Int {
        var value = initialValue
        paint.textSize = labelTextSize.toFloat()
        var index = 0
        // chipViews and tabTexts are read at the same index as items, so both must be at least as
        // long as items.
        val lastIndex = items.size

        while (index < lastIndex) {
            val chipIndex = index++
            val tabItem = items[chipIndex]
            val tabView = chipViews[chipIndex]
            val tabText = tabTexts[chipIndex]
            val textWidth = ceil(paint.measureText(tabText)).toInt()
            // For example, text 42 plus chip padding 8+8 plus tab padding 12+12 gives 82, but a
            // minimumWidth of 90 adds 90 instead.
            value = (value + max(textWidth + tabView.paddingLeft + tabView.paddingRight + tabItem.view.paddingLeft + tabItem.view.paddingRight, tabItem.view.minimumWidth))
        }

        return value
    }
}
