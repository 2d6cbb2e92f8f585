/*
 * Draws one dot per page, centred in the view. Each dot is sized by its distance from the pager's
 * fractional scroll position, and the selected page's dot is drawn brighter. The page callback
 * updates both positions and redraws. Nothing here registers the callback on viewPager, so it acts
 * only once it is added to a pager. setPageCount sets how many dots are measured and drawn.
 */
package com.project.rbxproject.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Page dots of the add-to-session pager: the dot at the scroll position is drawn largest and its
 * neighbours shrink with their distance from it.
 */
class FisheyePageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    var viewPager: ViewPager2? = null
    /** Registered on the pager the dots follow: moves the largest dot with the scroll and marks the selected page. */
    var pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // For example, page 2 scrolled 30% toward page 3 gives 2.3, so the largest dot is
            // drawn between dots 2 and 3.
            scrollPosition = position + positionOffset
            invalidate()
        }

        override fun onPageSelected(position: Int) {
            selectedPosition = position
            invalidate()
        }
    }
    var currentPosition = 0
    var targetPosition = 0
    var selectedPosition = 0
    var scrollPosition = 0f

    private var pageCount = 0
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    /**
     * The view is re-measured because its width grows with the page count.
     */
    fun setPageCount(count: Int) {
        pageCount = count
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each dot takes a 12dp slot. For example, 5 pages at density 2 measure 120px wide and
        // 24px tall, plus padding.
        val spacing = 12 * density
        val width = (pageCount * spacing + paddingLeft + paddingRight).toInt()
        val height = (spacing + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // With zero pages, nothing is drawn.
        if (pageCount <= 0) return
        val spacing = 12 * density
        val maxRadius = 4 * density
        // This centres the row of slots, with the first dot half a slot in from the row's left
        // end.
        val startX = (width - pageCount * spacing) / 2f + spacing / 2f
        val centerY = height / 2f
        for (index in 0 until pageCount) {
            val distance = abs(index - scrollPosition)
            // A dot shrinks by 25% per page of distance, with a floor of 40%. Distance 0.5 gives
            // 0.875, and distance 3 gives 0.25, which is clamped to 0.4.
            val scale = (1f - 0.25f * distance).coerceIn(0.4f, 1f)
            // Dots other than the selected one are drawn at about 55% opacity.
            paint.alpha = if (index == selectedPosition) 255 else 140
            canvas.drawCircle(startX + index * spacing, centerY, maxRadius * scale, paint)
        }
    }
}
