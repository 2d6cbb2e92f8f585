/*
 * Draws a drawable the way an ImageView places its content: clipped to the padded area when
 * needed, moved inside the padding, then transformed by the given matrix.
 */
package app.premium

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.widget.ImageView

class ImageDrawCallback(
    private val image: ImageView,
    private val cropToPadding: Boolean,
    private val imageMatrix: Matrix,
    private val drawable: Drawable
) : (Canvas) -> Unit {
    override fun invoke(canvas: Canvas) {
        val image = this.image
        val drawable = this.drawable
        // Clips only when the view crops to padding and the captured flag is false; if both are
        // true, clipping is skipped.
        if (image.getCropToPadding() && !this.cropToPadding) {
            canvas.clipRect(
                image.getPaddingLeft(),
                image.getPaddingTop(),
                image.getWidth() - image.getPaddingRight(),
                image.getHeight() - image.getPaddingBottom()
            )
        }
        canvas.translate(image.getPaddingLeft().toFloat(), image.getPaddingTop().toFloat())
        val imageMatrix = this.imageMatrix
        // An identity matrix is skipped because concatenating it changes nothing.
        if (!imageMatrix.isIdentity()) {
            canvas.concat(imageMatrix)
        }
        drawable.draw(canvas)
    }
}
