/*
 * Shrinks child TextViews so that no line wraps in the middle of a word. Inflation records the
 * starting text size of each direct TextView child and turns hyphenation off. After each measure,
 * every visible tracked view is laid out at sizes falling by 1dp until each line end sits on a
 * line-break boundary or the minimum size is reached. If any size changed, the layout is measured
 * again. The search always starts from the inflated size, so a wider measure can grow the text
 * back.
 */
package com.project.rbxproject.ui.custom

import android.content.Context
import android.icu.text.BreakIterator
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import app.premium.StaticLayoutFactory

class WholeWordsConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {

    /**
     * Maps each TextView child present at inflation to its starting size in px.
     */
    private val textSizes = LinkedHashMap<TextView, Float>()
    private val oneDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, resources.displayMetrics)
    private val minimumTextSize = resources.getDimension(2131166031)

    override fun onFinishInflate() {
        super.onFinishInflate()
        children.filter { it is TextView }.forEach { child ->
            val view = child as TextView
            textSizes[view] = view.textSize
            // 0 is the constant that turns hyphenation off for the view.
            view.hyphenationFrequency = 0
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var needsMeasure = false
        for ((textView, initialSize) in textSizes) {
            if (textView.visibility == View.GONE) continue

            // The text width inside the compound padding, which is the width the trial layout
            // gets.
            val availableWidth = textView.measuredWidth - textView.compoundPaddingLeft - textView.compoundPaddingRight

            var bestSize = initialSize

            // Shrink the text until no line breaks inside a word
            if (availableWidth > 0) {
                var currentSize = initialSize

                while (true) {
                    val text = textView.text!!
                    val layout = StaticLayoutFactory.buildLayout(
                        textView, text, currentSize, availableWidth
                    )
                    val bi = BreakIterator.getLineInstance(textView.textLocale).apply {
                        setText(text.toString())
                    }

                    var safe = true
                    // The last line is skipped, since it ends with the text; any other line ending
                    // off a line boundary means a word was split.
                    for (line in 0 until layout.lineCount - 1) {
                        if (!bi.isBoundary(layout.getLineEnd(line))) {
                            safe = false
                            break
                        }
                    }

                    // With a 16dp start and a 12dp minimum, this tries 16, 15, 14, 13 and 12, and
                    // keeps 12 even if a word still splits.
                    if (safe || (currentSize - oneDp) < (minimumTextSize - 0.01f)) { // Use a small epsilon for float comparison
                        bestSize = currentSize
                        break
                    }
                    currentSize -= oneDp
                }
            }

            if (textView.textSize == bestSize) continue
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bestSize)
            needsMeasure = true
        }
        // Measures again so the constraints account for the new text heights.
        if (needsMeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
