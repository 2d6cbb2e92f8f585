package com.project.rbxproject.ui.custom

import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerDrawable
import android.animation.ValueAnimator
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import com.google.android.material.imageview.ShapeableImageView
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import placeholder.SkeletonConfig
import shimmer.ShimmerStyle
import shimmer.Skeleton
import shimmer.TileShape
import styling.TimerMode
import java.io.IOException
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.tan

/**
 * A [Drawable] tile (a rectangle or an oval) with one broad light band sweeping across it
 * diagonally at the [style] tilt, optionally overlaid with a [skeleton].
 */
@Keep
class ImageLoadingShimmerDrawable @Keep constructor() : Drawable() {

    /** How far the band's offset moves on either side of the tile during one sweep, in px. */
    private var bandTravel = 0f

    /** Overhang of the band's layer past each side of the tile. */
    private var bandRectInset = 0f

    /** The progress at which a fresh sweep starts, so the band enters already part-way in. */
    private var entryProgress = 0f

    /** The sweep position captured when the clock stopped. */
    private var heldProgress = BAND_OFF_THE_TILE

    /** An explicitly posed sweep position, or `null` to run on the clock. */
    private var posedProgress: Float? = null

    /** `true` once [settle] ended the sweep, so it does not start again until a restart. */
    private var settled = false

    /**
     * The skeleton to lay over the shape, or `null` for none.
     *
     * @see Skeleton
     */
    var skeleton: Skeleton? = null
        set(value) {
            // Setting the same instance again skips the redraw.
            if (field === value) return
            field = value

            invalidateSelf()
        }

    /** Paints the sweeping band. */
    private val band = ShimmerDrawable()

    /** Fills the tile shape, in the colour set up at inflation. */
    private val tilePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Where the shape is drawn, kept in step with the drawable's bounds. */
    private val tileBounds = RectF()

    /** Which shape fills [tileBounds], read at inflation. */
    private var tileShape: TileShape = TileShape.RECTANGLE

    /** The opacity of the whole tile, applied as a layer rather than on the paints. */
    private var layerAlpha = OPAQUE

    /** The sweep's tilt, width, alphas and duration. */
    private var style = ShimmerStyle(20f, 0.5f, 0f, 1f, null, null, 1000L)

    /** When the current sweep started, or [NOT_SWEEPING]. */
    private var sweepClockStart = NOT_SWEEPING

    /** The animator duration scale captured when the clock started. */
    private var animationSpeed = 1f

    override fun getAlpha(): Int = layerAlpha

    override fun setAlpha(alpha: Int) {
        layerAlpha = alpha
    }

    /**
     * Always translucent, since an oval leaves the corners unpainted and the layer alpha can be
     * below opaque.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {
        tilePaint.setColorFilter(colorFilter)
    }

    /**
     * Reads the tile colour and shape from the element; the sweep itself always comes from
     * [appShimmer].
     */
    @Throws(IOException::class, XmlPullParserException::class)
    override fun inflate(
        resources: Resources,
        parser: XmlPullParser,
        attrs: AttributeSet,
        theme: Resources.Theme?
    ) {
        super.inflate(resources, parser, attrs, theme)

        // Without a theme, theme attributes in the element are not resolved.
        val typedArray = if (theme != null) {
            theme.obtainStyledAttributes(attrs, TimerMode.shimmerStyleable, 0, 0)
        } else {
            resources.obtainAttributes(attrs, TimerMode.shimmerStyleable)
        }

        try {
            tilePaint.color = typedArray.getColor(0, Color.TRANSPARENT)
            // Only the value 1 selects an oval; any other value, or none, gives a rectangle.
            tileShape = when (typedArray.getInt(1, 0)) {
                1 -> TileShape.OVAL
                else -> TileShape.RECTANGLE
            }
        } finally {
            typedArray.recycle()
        }

        // The sweep is read after the element's attributes, replacing the constructor's default
        // style.
        style = appShimmer(resources)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        tileBounds.set(bounds)

        // Empty bounds keep the band laid out for the last non-empty size; draw() returns early
        // for them anyway.
        if (!bounds.isEmpty) {
            placeBand(bounds.width(), bounds.height())
        }
    }

    override fun draw(canvas: Canvas) {
        // Returning here also skips the invalidateSelf() below, so an empty or fully transparent
        // tile stops requesting frames.
        if (bounds.isEmpty || layerAlpha == 0) {
            return
        }

        val progress = bandProgressNow()
        // The layer is clipped to the tile, so the band, drawn on a layer wider than the tile,
        // only shows inside it, and layerAlpha is applied once to the whole result.
        val shape = canvas.saveLayerAlpha(tileBounds, layerAlpha)

        when (tileShape) {
            TileShape.RECTANGLE -> canvas.drawRect(tileBounds, tilePaint)
            TileShape.OVAL -> canvas.drawOval(tileBounds, tilePaint)
        }

        val currentSkeleton = skeleton
        if (currentSkeleton != null) {
            val config = currentSkeleton as SkeletonConfig
            (config.host as View).getLocationInWindow(config.hostLocation as IntArray)
            val path = config.path as Path
            path.rewind()
            @Suppress("UNCHECKED_CAST")
            val views = config.views as List<View>
            val oval = config.viewOval as RectF
            // Cuts an oval for every skeleton view that overlaps this tile.
            for (view in views) {
                if (config.overlapsTile(view, tileBounds)) {
                    path.addOval(oval, Path.Direction.CW)
                }
            }
            canvas.drawPath(path, config.fillPaint as Paint)
            // Repeats the stroke of overlapping ShapeableImageViews on top.
            for (view in views) {
                val imageView = view as? ShapeableImageView ?: continue
                val strokeColor = imageView.strokeColor ?: continue
                val colorForState = strokeColor.getColorForState(imageView.drawableState, strokeColor.defaultColor)
                if (!(imageView.strokeWidth <= 0f) && colorForState != 0 && config.overlapsTile(view, tileBounds)) {
                    val strokePaint = config.strokePaint as Paint
                    strokePaint.color = colorForState
                    strokePaint.strokeWidth = imageView.strokeWidth
                    val halfStroke = imageView.strokeWidth / 2f
                    // Insetting by half the stroke keeps the stroke's outer edge on the oval
                    // instead of half of it spilling outside.
                    oval.inset(halfStroke, halfStroke)
                    canvas.drawOval(oval, strokePaint)
                }
            }
        }

        // Shifting left by bandRectInset centres the band's layer on the tile, so progress 0.5
        // (offset 0) puts the band's centre over the tile's centre.
        canvas.translate(
            tileBounds.left - bandRectInset + bandOffsetAt(progress),
            tileBounds.top,
        )
        band.draw(canvas)

        canvas.restoreToCount(shape)

        // Keeps animating while the clock runs, unless a position is posed.
        if (isShimmerRunning() && posedProgress == null) {
            invalidateSelf()
        }
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        // Only a restart while hosted on a View forgets a settle and a held position.
        if (restart && callback is View) {
            settled = false
            sweepClockStart = NOT_SWEEPING
            heldProgress = BAND_OFF_THE_TILE
        }
        val changed = super.setVisible(visible, restart)
        // Hiding stops the clock without capturing, so heldProgress keeps whatever it held before.
        if (!visible) {
            sweepClockStart = NOT_SWEEPING
            return changed
        }
        // A settled drawable needs no redraw, since its band no longer moves.
        if (changed && !settled) {
            invalidateSelf()
        }
        return changed
    }

    /**
     * `true` while the sweep clock is running.
     */
    fun isShimmerRunning(): Boolean = sweepClockStart != NOT_SWEEPING

    /**
     * Draws the band at [position], a `0`..`1` progress, or with `null` lets it sweep on its own clock.
     */
    internal fun holdSweepAt(position: Float?) {
        posedProgress = position

        invalidateSelf()
    }

    /**
     * Stops the sweep at its current position.
     */
    fun settle() {
        settled = true

        stopTheClock(capturePosition = true)
    }

    /**
     * The sweep read from the app's shimmer style, with the built-in values for any attribute it
     * does not set.
     */
    private fun appShimmer(resources: Resources): ShimmerStyle {
        val array = resources.newTheme().obtainStyledAttributes(2132082705, com.facebook.shimmer.R.styleable.ShimmerFrameLayout)
        try {
            return ShimmerStyle(
                floatOr(array, 18, 20f),
                floatOr(array, 6, 0.5f),
                floatOr(array, 13, 0f),
                floatOr(array, 19, 1f),
                floatOrNull(array, 1),
                floatOrNull(array, 11),
                if (array.hasValue(7)) array.getInt(7, 0).toLong() else 1000L,
            )
        } finally {
            array.recycle()
        }
    }

    private fun floatOr(array: TypedArray, index: Int, fallback: Float): Float {
        if (array.hasValue(index)) {
            return array.getFloat(index, fallback)
        }
        return fallback
    }

    private fun floatOrNull(array: TypedArray, index: Int): Float? {
        if (array.hasValue(index)) {
            return array.getFloat(index, 0f)
        }
        return null
    }

    /**
     * The band's current progress: the posed one, the held one while not sweeping, or the clock's,
     * starting the clock if needed.
     */
    private fun bandProgressNow(): Float {
        posedProgress?.let { return it }
        // When the band may not move, the clock stops and the band freezes where it was.
        if (!sweepsNow()) {
            stopTheClock(capturePosition = true)
            return heldProgress
        }
        val now = SystemClock.uptimeMillis()
        // The speed is captured once per clock start, so a changed system setting applies from the
        // next start.
        if (sweepClockStart == NOT_SWEEPING) {
            sweepClockStart = now
            animationSpeed = phoneAnimationSpeed()
        }
        return progressAt(now)
    }

    /**
     * Lays the band and its layer out for a tile [width] wide and [height] tall, so that one sweep
     * carries the band from fully off one side of the tile to fully off the other.
     */
    private fun placeBand(width: Int, height: Int) {
        val radian = Math.toRadians(style.angle.toDouble())
        val bandWidth = style.tileScale * width
        // Half the band's horizontal span; dividing by cos widens it for the tilt.
        val halfBandSpan = (style.primaryWidth + style.secondaryWidth) * bandWidth / 2f / cos(radian).toFloat()

        // Worked example: a 100 × 100 tile at 0° with a zero band span gives bandTravel 50, a 200
        // px layer and a bandRectInset of 50.
        bandTravel = width / 2f + (height / 2f * abs(tan(radian)).toFloat() + halfBandSpan)

        // Rounded up so the whole travel fits on the layer.
        val layerWidth = ceil(bandTravel * 2f + width).toInt()
        bandRectInset = (layerWidth - width) / 2f

        val widthRatio = (tan(radian).toFloat() * height + layerWidth) * 2f * cos(radian).toFloat() / layerWidth + 1f
        val fraction = bandWidth / (layerWidth * widthRatio)

        val builder = Shimmer.AlphaHighlightBuilder()
        builder.setClipToChildren(false)
        builder.setTilt(style.angle)
        val configured = builder.setWidthRatio(widthRatio).setIntensity(style.primaryWidth * fraction).setDropoff(style.secondaryWidth * fraction)
        style.startAlpha?.let { configured.setBaseAlpha(it) }
        style.endAlpha?.let { configured.setHighlightAlpha(it) }
        band.setShimmer(configured.build())
        band.setBounds(0, 0, layerWidth, height)

        // For a 100 px tile with bandTravel 50 this gives 0.25, offset -25: the band's centre
        // starts a quarter of the tile's width left of the tile's centre.
        entryProgress = (-width / 4f + bandTravel) / (2f * bandTravel)
    }

    /**
     * The system animator duration scale, or `1` when it is off or unknown.
     */
    private fun phoneAnimationSpeed(): Float {
        // Before API 33, the scale is read from the global setting through the host view's
        // context; without a view host it is 1.
        val speed = if (Build.VERSION.SDK_INT >= 33) {
            ValueAnimator.getDurationScale()
        } else {
            val view = callback as? View
            if (view != null) {
                Settings.Global.getFloat(
                    view.context.contentResolver,
                    Settings.Global.ANIMATOR_DURATION_SCALE,
                    1f,
                )
            } else {
                1f
            }
        }.takeIf { it > 0f }
            ?: 1f

        return speed
    }

    /**
     * How far the band has swept by [now]; after each sweep it rests past the tile for
     * [REST_BETWEEN_SWEEPS_MS], both scaled by [animationSpeed].
     */
    private fun progressAt(now: Long): Float {
        val duration = style.cycleMs * animationSpeed
        val cycle = REST_BETWEEN_SWEEPS_MS * animationSpeed + duration

        // With cycleMs 1000, speed 1 and entry 0.25 the cycle is 1100 ms: 0 ms elapsed gives 0.25,
        // 800 ms falls in the rest, and 850 ms wraps to 0.
        val phase = (entryProgress * duration + (now - sweepClockStart).toFloat()) % cycle
        // During the rest the band sits at progress 1, fully off the far side.
        return if (phase < duration) phase / duration else BAND_PAST_THE_TILE
    }

    /**
     * Stops the clock, optionally keeping the band where it is.
     */
    private fun stopTheClock(capturePosition: Boolean) {
        // With the clock already stopped, heldProgress is left as it is.
        if (sweepClockStart == NOT_SWEEPING) return

        if (capturePosition) heldProgress = progressAt(SystemClock.uptimeMillis())

        sweepClockStart = NOT_SWEEPING
    }

    /**
     * `true` while the band may move: visible, not settled, and hosted on a [View] with animators
     * enabled.
     */
    private fun sweepsNow(): Boolean =
        isVisible && !settled && callback is View && ValueAnimator.areAnimatorsEnabled()

    /**
     * The band's horizontal offset at [progress], from `-bandTravel` at `0` to `bandTravel` at `1`.
     */
    private fun bandOffsetAt(progress: Float): Float =
        2 * bandTravel * progress - bandTravel

    private companion object {
        const val BAND_OFF_THE_TILE = 0f
        const val BAND_PAST_THE_TILE = 1f
        const val NOT_SWEEPING = -1L
        const val OPAQUE = 255
        const val REST_BETWEEN_SWEEPS_MS = 100L
    }
}
