/*
 * A recycler view that keeps the eased top fading edge but never fades its bottom edge.
 */
package com.project.rbxproject.ui.custom

import android.content.Context
import android.util.AttributeSet

class TopFadingEdgeRecyclerView(context: Context, attrs: AttributeSet?) : EasedFadingEdgeRecyclerView(context, attrs, 0) {
    override fun getBottomFadingEdgeStrength(): Float = 0.0f
}
