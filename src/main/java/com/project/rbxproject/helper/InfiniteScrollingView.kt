/*
 * Tiles its drawable across the view's width and shifts it one pixel left each frame, scheduling
 * the next frame while the view is shown. setDrawable swaps the image and redraws.
 */
package com.project.rbxproject.helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

/** A strip that repeats its drawable side by side and scrolls it sideways without end. */
class InfiniteScrollingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var drawable: Drawable? = null
    private var offset = 0f

    fun setDrawable(drawable: Drawable) {
        this.drawable = drawable
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val d = drawable ?: return
        // Without an intrinsic width the tiles are square: a 40-pixel-high view uses 40-pixel
        // tiles.
        val tileWidth = if (d.intrinsicWidth > 0) d.intrinsicWidth else height
        if (tileWidth <= 0) return
        // Drawing starts at or left of zero: with offset 130 and 50-pixel tiles, it begins at -30.
        var x = -(offset % tileWidth)
        while (x < width) {
            d.setBounds(x.toInt(), 0, x.toInt() + tileWidth, height)
            d.draw(canvas)
            x += tileWidth
        }
        offset += 1f
        if (isShown) postInvalidateOnAnimation()
    }
}
