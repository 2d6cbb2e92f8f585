/*
 * Reads a list of pixel text sizes from the view's XML attributes once, at construction. Every
 * measure pass then picks a size from that list before the normal TextView measurement runs. A
 * text change requests a new layout, so the size is chosen again for the new content.
 */
package com.project.rbxproject.Onboarding

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import app.premium.StaticLayoutFactory
import com.project.rbxproject.R

// Single-line text that takes the first candidate text size whose one-line layout fits the
// available width and height; the last candidate is used when none fits.
class BadgeLineTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /**
     * Order matters, because onMeasure takes the first size that fits and falls back to the last
     * one. The list is empty when the attribute is absent, which turns resizing off.
     */
    private val candidateTextSizes: List<Int> = run {
        val styled = context.obtainStyledAttributes(attrs, R.styleable.BadgeLineTextView, 0, 0)
        // First styleable attribute: reference to an array of candidate dimensions
        val ids = styled.getResourceId(0, 0)
        // A resource id of 0 means the attribute was not set.
        val sizes = if (ids == 0) emptyList() else {
            val sizeArray = resources.obtainTypedArray(ids)
            try {
                (0 until sizeArray.length()).map { sizeArray.getDimensionPixelSize(it, 0) }
            } finally {
                // Recycled in finally, so the array is released even if a read throws.
                sizeArray.recycle()
            }
        }
        styled.recycle()
        sizes
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An UNSPECIFIED width gives no bound to fit against, so the current text size is kept.
        if (candidateTextSizes.isNotEmpty()
            && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
        ) {
            // Compound padding includes the space taken by drawables. For example, a width of 300
            // with 16 px padding on each side leaves 268.
            val textWidth = MeasureSpec.getSize(widthMeasureSpec) - compoundPaddingLeft - compoundPaddingRight
            if (textWidth > 0) {
                // With an unbounded height, Int.MAX_VALUE makes only the one-line test decide.
                val textHeight = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
                                 else MeasureSpec.getSize(heightMeasureSpec) - compoundPaddingTop - compoundPaddingBottom
                val method = transformationMethod
                // Measures the transformed text, because that is what gets drawn.
                val content = if (method != null) method.getTransformation(text, this) else text
                val best = candidateTextSizes.firstOrNull { sizePx ->
                    val layout = StaticLayoutFactory.buildLayout(
                        this, content!!, sizePx.toFloat(), textWidth
                    )
                    // Example: with candidates [24, 18, 14] px, if 24 wraps onto two lines and 18
                    // fits on one, then 18 is chosen.
                    layout.lineCount == 1 && layout.height <= textHeight
                } ?: candidateTextSizes.last()  // last candidate as fallback
                // Setting the text size requests another layout, so an equal value is skipped to
                // avoid redundant passes.
                if (best.toFloat() != textSize) setTextSize(TypedValue.COMPLEX_UNIT_PX, best.toFloat())
            }
        }
        // The parent measures with whatever size was just applied.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        requestLayout() // recompute the text size for the new text
    }
}
