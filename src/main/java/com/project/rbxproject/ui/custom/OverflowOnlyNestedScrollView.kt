/*
 * Re-checks after every measure pass whether the first child, margins included, is taller than the
 * padded viewport, and enables nested scrolling only in that case.
 */
package com.project.rbxproject.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView

/**
 * Keeps nested scrolling enabled only when content overflows this viewport.
 */
class OverflowOnlyNestedScrollView(
    context: Context,
    attrs: AttributeSet?,
) : NestedScrollView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val child = getChildAt(0)
        val childMargins =
            (child?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.topMargin + it.bottomMargin } ?: 0
        // The test is strictly greater. A 500 px child with 10 px margins, in a 600 px view padded
        // 40 px on each side, gives 520 against 520, so it does not overflow.
        val overflows = child != null &&
                child.measuredHeight + childMargins > measuredHeight - paddingTop - paddingBottom

        if (isNestedScrollingEnabled != overflows) {
            isNestedScrollingEnabled = overflows
        }
    }
}
