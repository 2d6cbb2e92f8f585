/*
 * Sets bottom padding to the space taken by a sibling anchor view and turns off the bottom fading
 * edge. The anchor is found by id in the parent, and an extra dimension is added to its size. Each
 * measure pass measures the anchor at the container width, recomputes the padding, then measures
 * this view. While attached, a layout-change listener on the anchor requests a new layout, so the
 * padding follows the anchor's size.
 */
package com.project.rbxproject.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.project.rbxproject.R

/**
 * A NestedScrollView without a bottom fading edge that reserves bottom padding for an anchor
 * sibling view: the anchor's measured height, its bottom margin and an extra dimension.
 */
class TopFadingEdgeNestedScrollView(
    context: Context,
    attrs: AttributeSet?,
) : NestedScrollView(context, attrs, 0) {

    private var anchorId: Int = NO_ID
    private var anchorView: View? = null
    /**
     * Any layout change of the anchor calls requestLayout here, so the next onMeasure reads its
     * height again.
     */
    private val layoutChangeListener =
        View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            this@TopFadingEdgeNestedScrollView.requestLayout()
        }
    private val extraBottomPadding: Int

    init {
        context.obtainStyledAttributes(attrs, R.styleable.TopFadingEdgeNestedScrollView, 0, 0).apply {
            // Index 0 of the styleable gives the anchor id, defaulting to NO_ID. Index 1 gives the
            // extra padding, defaulting to 0.
            anchorId = getResourceId(0, NO_ID)
            extraBottomPadding = getDimensionPixelSize(1, 0)
            recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Looked up once per attach. Without an anchor id or a parent View, no listener is added.
        val anchor = anchorId.takeIf { it != NO_ID }?.let {
            (parent as? View)?.findViewById<View>(it)
        }
        anchor?.addOnLayoutChangeListener(layoutChangeListener)
        anchorView = anchor
    }

    override fun onDetachedFromWindow() {
        anchorView?.removeOnLayoutChangeListener(layoutChangeListener)
        anchorView = null
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val containerWidth = View.MeasureSpec.getSize(widthMeasureSpec)

        // Looked up again on each measure instead of using anchorView, so the padding is applied
        // even before attach.
        val anchor = anchorId.takeIf { it != NO_ID }?.let {
            (parent as? View)?.findViewById<View>(it)
        }

        val params = anchor?.layoutParams as? ViewGroup.MarginLayoutParams
        if (anchor != null && params != null) {
            val anchorWidthSpec = View.MeasureSpec.makeMeasureSpec(
                containerWidth,
                View.MeasureSpec.EXACTLY,
            )
            // The anchor is measured as if it fills the container width minus its start and end
            // margins, with unbounded height, however the parent itself measures it.
            val childWidthSpec = getChildMeasureSpec(
                anchorWidthSpec,
                params.marginStart + params.marginEnd,
                params.width,
            )
            val childHeightSpec = getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                0,
                params.height,
            )
            anchor.measure(childWidthSpec, childHeightSpec)

            // For example, a 120 px anchor with a 16 px bottom margin and 24 px extra gives 160 px
            // of bottom padding.
            val desiredBottomPadding =
                anchor.measuredHeight + ((anchor.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
                        extraBottomPadding
            // An unchanged value is skipped, so measuring does not set padding again needlessly.
            if (desiredBottomPadding != paddingBottom) {
                setPaddingRelative(
                    paddingStart,
                    paddingTop,
                    paddingEnd,
                    desiredBottomPadding,
                )
            }
        }

        // Measured after the padding is set, so the scroll range includes it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun getBottomFadingEdgeStrength(): Float = 0f
}
