/*
 * Draws the stored drawable onto a given canvas after shifting the canvas origin by the fixed x
 * and y offsets.
 */
package app.premium

import android.graphics.Canvas
import android.graphics.drawable.Drawable

class DrawableOffsetCallback(private val offsetX: Int, private val offsetY: Int, private val drawable: Drawable) : (Canvas) -> Unit {
    override fun invoke(canvas: Canvas) {
        val drawable = this.drawable
        canvas.translate(offsetX.toFloat(), offsetY.toFloat())
        drawable.draw(canvas)
    }
}
