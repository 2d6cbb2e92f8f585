/*
 * Applies the same letter spacing, spacing divided by ten in ems, for both drawing and measuring,
 * so measured widths match the drawn text.
 */
package app.analytics

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class LetterSpacingSpan : MetricAffectingSpan() {

    val spacing = 4 // 0.4em

    override fun updateDrawState(ds: TextPaint) {
        ds.letterSpacing = spacing / 10f
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.letterSpacing = spacing / 10f
    }
}
