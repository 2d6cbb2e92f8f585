/*
 * Layout params for a LinearLayout child that also read android:autoSizeMinTextSize from the
 * child's attributes, converted to pixels, and default to 0 when it is absent.
 */
package app.premium

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class AutoSizeLayoutParams(context: Context, attributeSet: AttributeSet?) :
    LinearLayout.LayoutParams(context, attributeSet) {
    val minTextSize: Float

    init {
        val array = context.obtainStyledAttributes(attributeSet, intArrayOf(android.R.attr.autoSizeMinTextSize), 0, 0)
        minTextSize = array.getDimension(0, 0.0f)
        array.recycle()
    }
}
