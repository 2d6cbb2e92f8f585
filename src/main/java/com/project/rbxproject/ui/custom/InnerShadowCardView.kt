/*
 * Draws a flat background, then a blurred, semi-transparent stroke along all four edges, shifted
 * by the configured offsets. Colour, opacity, blur radius and offsets are read once from
 * TimerMode.innerShadowStyleable, with built-in fallbacks.
 */
package com.project.rbxproject.ui.custom

import androidx.core.graphics.ColorUtils
import styling.TimerMode
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class InnerShadowCardView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    private val blurShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val shadowOffsetX: Float
    private val shadowOffsetY: Float

    init {
        // ViewGroups skip onDraw by default, so without this neither the background nor the edge
        // strokes would be drawn.
        setWillNotDraw(false)
        setBackgroundColor(Color.TRANSPARENT)

        val a = context.obtainStyledAttributes(attrs, TimerMode.innerShadowStyleable)
        val blurColor: Int
        val blurOpacity: Float
        val blurRadius: Float
        val bgColor: Int

        try {
            blurColor = a.getColor(2, Color.parseColor("#E7EDEF"))
            blurOpacity = a.getFloat(5, 0.06f)
            blurRadius = a.getFloat(1, 40f)
            shadowOffsetX = a.getDimension(3, 0f)
            shadowOffsetY = a.getDimension(4, 0f)
            bgColor = a.getColor(0, Color.parseColor("#0B171C"))
        } finally {
            a.recycle()
        }

        blurShadowPaint.maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)
        // Opacity is a 0..1 fraction scaled to an alpha byte; the default 0.06 gives (0.06 *
        // 255).toInt() = 15.
        blurShadowPaint.color = ColorUtils.setAlphaComponent(blurColor, (blurOpacity * 255).toInt())
        blurShadowPaint.style = Paint.Style.STROKE
        // The stroke is centred on each edge line, so for the default radius of 40 it is 80 px
        // wide and 40 px of it lies inside the view.
        blurShadowPaint.strokeWidth = blurRadius * 2

        backgroundPaint.color = bgColor
        backgroundPaint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)

        val startX = shadowOffsetX
        val endY   = shadowOffsetY
        val endX   = shadowOffsetX
        val startY = shadowOffsetY

        val stroke = blurShadowPaint

        // Each line's start and end share one offset, so the lines stay parallel to the edges.
        // Vertical lines sit at offsetX and width + offsetX, horizontal ones at offsetY and height
        // + offsetY.
        canvas.drawLine(startX, 0f, endX, height.toFloat(), stroke)
        canvas.drawLine(width +startX, 0f, width + endX, height.toFloat(), stroke)

        canvas.drawLine(0f, startY, width.toFloat(), endY, stroke)
        canvas.drawLine(0f, height + startY, width.toFloat(), endY + height, stroke)

        super.onDraw(canvas)
    }
}
