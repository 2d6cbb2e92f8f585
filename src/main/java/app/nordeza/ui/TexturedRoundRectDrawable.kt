/*
 * Draws a bitmap texture from a drawable resource, stretched over the drawable's bounds and
 * clipped to a rectangle whose top corners are rounded. onBoundsChange rebuilds the shader matrix
 * and the outline path. draw only fills that path, so nothing appears until bounds have been set
 * at least once.
 */
package app.nordeza.ui

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

class TexturedRoundRectDrawable(
    resources: Resources,
    theme: Resources.Theme?,
) : Drawable() {
    private val cornerRadius: Float = resources.getDimension(2131166300)

    init {
        ResourcesCompat.ID_NULL
    }

    /**
     * The resource must resolve to a non-null BitmapDrawable, or construction throws.
     */
    private val texture: Bitmap =
        (
            ResourcesCompat.getDrawable(
                resources,
                2131230973,
                theme,
            ) as BitmapDrawable
        )
            .bitmap

    private val paint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            // CLAMP tiling is enough because the matrix maps the whole bitmap exactly onto the
            // bounds.
            shader = BitmapShader(texture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
    private val matrix = Matrix()
    private val path = Path()

    override fun draw(canvas: Canvas) {
        if (bounds.isEmpty) return
        canvas.drawPath(path, paint)
    }

    /**
     * Reported as translucent because the rounded corners leave pixels uncovered.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * FILL ignores aspect ratio: a 100x50 texture in 400x100 bounds scales by 4 across and 2 down,
     * shifted to the bounds' origin.
     */
    override fun onBoundsChange(bounds: Rect) {
        // Stretch the texture over the bounds; only the top corners are rounded.
        matrix.setRectToRect(
            RectF(0f, 0f, texture.width.toFloat(), texture.height.toFloat()),
            RectF(bounds),
            Matrix.ScaleToFit.FILL,
        )
        paint.shader?.setLocalMatrix(matrix)

        path.reset()
        val r = cornerRadius
        // Radii come as x/y pairs clockwise from the top-left, so the first four values round the
        // top-left and top-right corners and the zeros keep the bottom corners square.
        path.addRoundRect(RectF(bounds), floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f), Path.Direction.CW)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }
}
