/*
 * Sizes and places up to four children in a tiled pattern. The cells come from TileLayout and are
 * mapped to pixel frames inside the padded content area. arrangePictures decides how many
 * ImageView children to show and hides the rest. Once the view has a size, it also writes each
 * frame's size into that image's layout params. onMeasure measures the first four non-GONE
 * children exactly to their frames, and onLayout places them offset by the padding. Both recompute
 * cells from the visible count, so the visibility set by arrangePictures decides which cells are
 * used.
 */
package com.project.rbxproject.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import com.bumptech.glide.Glide
import app.nordeza.ui.TileLayout

/**
 * Lays out up to four visible children in the cells supplied by [TileLayout].
 */
class SessionPictureGrid(
    context: Context,
    attrs: AttributeSet?,
) : ViewGroup(context, attrs, 0) {

    /**
     * Derived from the last laid-out size, so it is zero or less before the first layout.
     * arrangePictures checks for that.
     */
    private val contentWidth: Int get() = width - paddingLeft - paddingRight
    private val contentHeight: Int get() = height - paddingTop - paddingBottom

    fun arrangePictures(count: Int): List<View> {
        val pictures = children.filterIsInstance<ImageView>().toList()
        // Clamped to 0..min(4, image count). Asking for 6 with three images shows 3, and a
        // negative count hides them all.
        val visibleCount = count.coerceIn(0, minOf(4, pictures.size))
        val cells = TileLayout.tileCellsFor(visibleCount)
        val hasMeasure = contentWidth > 0 && contentHeight > 0
        pictures.forEachIndexed { i, img ->
            if (i >= visibleCount) {
                img.visibility = GONE
            } else {
                img.visibility = VISIBLE
                if (hasMeasure) {
                    val frame = TileLayout.cellRect(cells[i], contentWidth, contentHeight)
                    // When the new frame differs from the image's current size, Glide's clear
                    // cancels its pending request and removes the loaded image.
                    if (img.width != frame.right - frame.left || img.height != frame.bottom - frame.top) {
                        Glide.with(img).clear(img)
                    }
                    val lp = img.layoutParams
                    lp.width = frame.right - frame.left
                    lp.height = frame.bottom - frame.top
                    img.layoutParams = lp
                }
            }
        }
        // The returned list follows child order, which matches the cells just assigned.
        return pictures.take(visibleCount)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val visible = children.filter { it.visibility != GONE }.take(4).toList()
        val cells = TileLayout.tileCellsFor(visible.size)
        visible.forEachIndexed { i, child ->
            val frame = TileLayout.cellRect(cells[i], contentWidth, contentHeight)
            child.layout(
                paddingLeft + frame.left,
                paddingTop + frame.top,
                paddingLeft + frame.right,
                paddingTop + frame.bottom,
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val h = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        setMeasuredDimension(w, h)

        // Uses the freshly measured size rather than contentWidth, because contentWidth still
        // reflects the previous layout.
        val cw = w - paddingLeft - paddingRight
        val ch = h - paddingTop - paddingBottom

        val scanned = children.filter { it.visibility != GONE }.take(4).toList()
        val cells = TileLayout.tileCellsFor(scanned.size)
        scanned.forEachIndexed { i, child ->
            val frame = TileLayout.cellRect(cells[i], cw, ch)
            child.measure(
                MeasureSpec.makeMeasureSpec((frame.right - frame.left).coerceAtLeast(0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((frame.bottom - frame.top).coerceAtLeast(0), MeasureSpec.EXACTLY),
            )
        }
    }

    fun getVisibleChildren(): List<View> = children.filter { it.visibility != GONE }.take(4).toList()
}
