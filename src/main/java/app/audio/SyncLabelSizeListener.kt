/*
 * On each layout change of the observed view, the two labels get the same cap on their auto-size
 * range when their text sizes differ. Each label gets uniform preset sizes in pixels, from its own
 * auto-size minimum up to the smaller current size, and is then laid out again.
 */
package app.audio

import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.widget.AutoSizeableTextView
import kotlin.math.floor
import kotlin.math.min

class SyncLabelSizeListener(
    private val binauralLabel: TextView,
    private val isochronicLabel: TextView,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        // Caps the auto-size range of both labels at the smaller of their two text sizes.
        if (binauralLabel.textSize == isochronicLabel.textSize) return
        val maxSize = floor(min(binauralLabel.textSize, isochronicLabel.textSize).toDouble()).toInt()
        listOf(binauralLabel, isochronicLabel).forEach { textView ->
            val autoSizeMin = when {
                // On API 27 and above the platform call is used; below that it needs the AppCompat
                // interface, and otherwise the minimum is -1.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 -> textView.autoSizeMinTextSize
                textView is AutoSizeableTextView -> (textView as AutoSizeableTextView).autoSizeMinTextSize
                else -> -1
            }
            // For example, sizes 40.6 and 36.4 px give a maxSize of 36, and a minimum of 12 gives
            // 25 presets from 12 to 36. A minimum of -1 or above 36 leaves the single size 36.
            val minSize = autoSizeMin.takeIf { it in 1..maxSize } ?: maxSize
            val sizes = (minSize..maxSize).step(1).toList().toIntArray()
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 -> {
                    textView.setAutoSizeTextTypeUniformWithPresetSizes(
                        sizes,
                        TypedValue.COMPLEX_UNIT_PX,
                    )
                }

                textView is AutoSizeableTextView -> {
                    (textView as AutoSizeableTextView).setAutoSizeTextTypeUniformWithPresetSizes(
                        sizes,
                        TypedValue.COMPLEX_UNIT_PX,
                    )
                }
            }
            textView.requestLayout()
        }
    }
}
