/*
 * Uses the text view only for its line layout. onDraw never draws the text; it paints the skeleton
 * drawable once per line, inset vertically, so the placeholder follows the length and wrapping of
 * whatever text is set. The view is also marked not important for accessibility.
 */
package com.project.rbxproject.ui.custom

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.project.rbxproject.R
import kotlin.math.roundToInt
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that draws a skeleton bar over the bounds of each text line instead of the text.
 * When the text is empty, the bars span the full content width.
 */
class TextLinesSkeletonView(
    context: Context,
    attrs: AttributeSet?,
) : AppCompatTextView(context, attrs, android.R.attr.textViewStyle) {

    private val skeletonDrawable: Drawable =
        requireNotNull(ContextCompat.getDrawable(context, R.drawable.background_view_skeleton)).mutate()
    /**
     * Two dp in pixels, trimmed from both the top and bottom of each bar. At density 2.0, a line
     * spanning 0 to 40 px is drawn from 4 to 36.
     */
    private val lineSpacing: Int = (resources.displayMetrics.density * 2f).roundToInt()

    init {
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until a layout exists.
        val layout = getLayout() ?: return
        val left = totalPaddingLeft
        val top = totalPaddingTop
        val textEmpty = text.isNullOrEmpty()
        val lineCount = layout.lineCount
        for (i in 0 until lineCount) {
            // Empty text still gives one layout line, and its bar is stretched between the padded
            // left and right edges.
            val lineLeft = if (textEmpty) left else left + layout.getLineLeft(i).roundToInt()
            val lineTop = top + layout.getLineTop(i) + lineSpacing
            val lineRight = if (textEmpty) width - totalPaddingRight else left + layout.getLineRight(i).roundToInt()
            val lineBottom = top + layout.getLineBottom(i) - lineSpacing
            skeletonDrawable.setBounds(lineLeft, lineTop, lineRight, lineBottom)
            skeletonDrawable.draw(canvas)
        }
    }
}
