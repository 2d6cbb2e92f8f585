package com.project.rbxproject.helper

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid of the ambient and music sound cards: as many columns as fit [columnWidth] pixels, for a
 * list whose height wraps its content.
 */
class WrapContentGridLayoutManager(context: Context, private val columnWidth: Int) : GridLayoutManager(context, 1) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val available = width - paddingLeft - paddingRight
        if (columnWidth > 0 && available > 0) {
            spanCount = maxOf(1, available / columnWidth)
        }
        super.onLayoutChildren(recycler, state)
    }

    // Predictive animations would lay out rows the wrapped height has no room for.
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
