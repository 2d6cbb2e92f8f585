/*
 * Wraps the tab data and paint as a size-to-width function, so a given text size yields the total
 * strip width that ChipWidthMeasurer measures.
 */
package app.audio

import android.text.TextPaint
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

class TabTitleStripWidthFunction(
    private val paint: TextPaint,
    private val paddingPx: Int,
    private val tabs: ArrayList<TabLayout.Tab>,
    private val tabLabels: ArrayList<TextView>,
    private val titles: ArrayList<String>,
) : (Int) -> Int {
    override fun invoke(sizePx: Int): Int = ChipWidthMeasurer.measureTotalWidth(
        paint, paddingPx, tabs, tabLabels, titles, sizePx,
    )
}
