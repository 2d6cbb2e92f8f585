package app.onboarding2

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * The words after the count on the get-started badge: drawn in [typeface], a little smaller than
 * the count and raised to sit on its middle.
 */
class ScaledOffsetSpan(private val typeface: Typeface?) : MetricAffectingSpan() {

    private fun apply(paint: TextPaint) {
        if (typeface != null) paint.typeface = typeface
        val before = paint.textSize
        paint.textSize = before * 0.6f
        paint.baselineShift -= ((before - paint.textSize) / 2f).toInt()
    }

    override fun updateDrawState(tp: TextPaint) = apply(tp)

    override fun updateMeasureState(textPaint: TextPaint) = apply(textPaint)
}
