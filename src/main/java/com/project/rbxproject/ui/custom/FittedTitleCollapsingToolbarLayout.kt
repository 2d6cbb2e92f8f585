package com.project.rbxproject.ui.custom

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.CollapsingToolbarLayout
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A [CollapsingToolbarLayout] that shrinks its collapsed (pinned) title until the text fits the toolbar.
 *
 * After each layout pass the title is measured with [collapsedTitleTypeface] against the width of the
 * toolbar's title placeholder ([getRelevantToolbarChild]) minus the toolbar's own title margins. The
 * collapsed title size is then lowered one dp at a time, never below [minTitleTextSize]. Without a
 * placeholder, or while it has no width yet, the collapsed title keeps its full size.
 */
class FittedTitleCollapsingToolbarLayout(
    context: Context,
    attrs: AttributeSet?,
) : CollapsingToolbarLayout(context, attrs) {

    /** The collapsed title size this layout was created with. */
    private val collapsedTextSize = collapsedTitleTextSize

    /** The smallest size the collapsed title is shrunk to. */
    private val minTitleTextSize = resources.getDimension(2131166040)

    /**
     * One dp in pixels, the step by which the collapsed title shrinks; at a density of 2.75 each
     * try is 2.75 px smaller.
     */
    private val screenDensity = resources.displayMetrics.density

    /** Reused for measurement so a layout pass does not allocate. */
    private val measurePaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG or TextPaint.SUBPIXEL_TEXT_FLAG)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Runs first so the toolbar and its placeholder already carry their widths from this pass.
        super.onLayout(changed, left, top, right, bottom)

        val text = title
        if (text.isNullOrEmpty()) return

        // Only the first Toolbar child counts; without one, maxWidth stays null and the size is
        // left unchanged.
        val toolbar = (0 until childCount).firstNotNullOfOrNull { index ->
            getChildAt(index) as? Toolbar
        }

        var maxWidth: Int? = null
        if (toolbar != null) {
            val placeholder = getRelevantToolbarChild(toolbar)
            if (placeholder == null) {
                val log = Timber
                if (missingPlaceholderLogged.compareAndSet(false, true)) {
                    log.tag(TAG)
                    log.e(
                        IllegalStateException("FittedTitleCollapsingToolbarLayout: title placeholder not found"),
                        "Skipped: the toolbar has no title placeholder view, the collapsed title keeps its full size",
                    )
                } else {
                    log.tag(TAG)
                    log.w("Skipped: the toolbar has no title placeholder view, the collapsed title keeps its full size")
                }
            } else if (placeholder.width != 0) {
                // Space left for the title, e.g. a 300 px placeholder with 16 px margins each side
                // leaves 268 px; a negative result shrinks the title straight to the minimum.
                maxWidth = placeholder.width - toolbar.titleMarginStart - toolbar.titleMarginEnd
            }
        }
        if (maxWidth == null) return

        // Starts from the original size on every pass, not the current one, so the title can grow
        // back when the toolbar widens.
        var size = collapsedTextSize
        while (size > minTitleTextSize) {
            measurePaint.typeface = collapsedTitleTypeface
            measurePaint.textSize = size
            if (measurePaint.measureText(text, 0, text.length) <= maxWidth) break
            size -= screenDensity
        }
        // The last one-dp step can undershoot the minimum, so the result is clamped back up to it.
        if (size < minTitleTextSize) size = minTitleTextSize

        // An unchanged size is not set again, so an already fitting title is not re-applied on
        // every layout pass.
        if (size == collapsedTitleTextSize) return
        Timber.tag(TAG)
        collapsedTitleTextSize = size
    }

    /**
     * The title placeholder of [toolbar]: its first child whose class is exactly [View], never a
     * subclass. `null` if there is none, in which case [onLayout] leaves the collapsed title alone.
     */
    private fun getRelevantToolbarChild(toolbar: Toolbar): View? {
        return (0 until toolbar.childCount)
            .map(toolbar::getChildAt)
            .firstOrNull { it.javaClass == View::class.java }
    }

    private companion object {
        private const val TAG = "FittedCollapsedTitle"

        /**
         * Set on the first missing placeholder, so that one is reported as an error and every later
         * one only as a warning.
         */
        private val missingPlaceholderLogged = AtomicBoolean(false)
    }
}
