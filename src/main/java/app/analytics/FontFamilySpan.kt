package app.analytics

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

// Applies a custom Typeface, faking any bold or italic style of the paint's
// current typeface that the new one lacks.
class FontFamilySpan(
    private val typeface: Typeface
) : TypefaceSpan("") {

    override fun updateDrawState(ds: TextPaint) = applyTypeface(ds, typeface)

    override fun updateMeasureState(paint: TextPaint) = applyTypeface(paint, typeface)

    companion object {
        @JvmStatic
        fun applyTypeface(paint: TextPaint, typeface: Typeface) {
            // A paint without a typeface counts as NORMAL.
            val style = paint.typeface?.style ?: 0
            // Style bits the old typeface has and the new one lacks. Example: old BOLD_ITALIC (3),
            // new ITALIC (2) gives 1, so bold is faked and the skew is not.
            val missingStyle = style and typeface.style.inv()
            if (missingStyle and Typeface.BOLD != 0) paint.isFakeBoldText = true
            if (missingStyle and Typeface.ITALIC != 0) paint.textSkewX = -0.25f
            paint.typeface = typeface
        }
    }
}
