package com.project.rbxproject.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A list whose vertical fading edges ease in: an edge fades in over its length as the list
 * scrolls away from it, instead of showing at full strength at once.
 */
open class EasedFadingEdgeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {

    init {
        isVerticalFadingEdgeEnabled = true
    }

    private fun eased(fraction: Float): Float {
        val t = fraction.coerceIn(0f, 1f)
        return t * t * (3f - 2f * t)
    }

    override fun getTopFadingEdgeStrength(): Float {
        val length = verticalFadingEdgeLength
        if (length <= 0) return 0f
        return eased(computeVerticalScrollOffset().toFloat() / length)
    }

    override fun getBottomFadingEdgeStrength(): Float {
        val length = verticalFadingEdgeLength
        if (length <= 0) return 0f
        val remaining = computeVerticalScrollRange() - computeVerticalScrollExtent() - computeVerticalScrollOffset()
        return eased(remaining.toFloat() / length)
    }
}
