/*
 * Draws a StaticLayout scrolled up by scrollOffset, clipped first to clipRange on the x axis when
 * one is given.
 */
package app.premium

import android.graphics.Canvas
import android.text.StaticLayout
import app.session2.SessionCustomDao

class HeadlineLayoutDrawer(
    private val owner: SessionCustomDao,
    private val clipRange: IntRange?,
    private val scrollOffset: Int,
    private val layout: StaticLayout
) : (Canvas) -> Unit {
    override fun invoke(canvas: Canvas) {
        val range = clipRange
        if (range != null) {
            // Range ends are inclusive, hence last + 1; the ±1,000,000 y bounds leave the vertical
            // extent effectively unclipped.
            canvas.clipRect(range.first, -1_000_000, range.last + 1, 1_000_000)
        }
        canvas.translate(0.0f, -scrollOffset.toFloat())
        val drawLayout = layout
        drawLayout.draw(canvas)
    }
}
