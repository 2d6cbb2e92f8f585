/*
 * Starts a continuous confetti shower over the premium screen's pager after a 100 ms pause, and
 * gives up if the view binding is gone by then. Pixel sizes are read from resources into
 * ConfettiSizes on the first call only. Each of five theme colours is drawn as a circle, a square
 * and a triangle, giving 15 bitmaps. A ConfettiManager then picks one of these at random for each
 * piece and emits pieces without end. The manager is stored on the fragment as confettiController
 * before emission starts.
 */
package app.ui.callbacks

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.github.jinatonic.confetti.ConfettiManager
import com.github.jinatonic.confetti.ConfettiSource
import com.github.jinatonic.confetti.ConfettoGenerator
import com.github.jinatonic.confetti.confetto.BitmapConfetto
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.OnBecomePremiumFragment
import kotlinx.coroutines.delay

/**
 * Waits 100 ms, then starts endless raining confetti over the premium screen.
 */
suspend fun PremiumConfettiCoroutine(premiumFragment: OnBecomePremiumFragment) {
    delay(100)
    // The binding can be null once the delay ends, and then no confetti starts.
    val pagerView = premiumFragment.binding?.pagerView ?: return
    val confettiColors = intArrayOf(
        pagerView.context.getColor(R.color.premium_gradient_start),
        pagerView.context.getColor(R.color.premium_gradient_middle),
        pagerView.context.getColor(R.color.premium_gradient_end),
        pagerView.context.getColor(R.color.premium_warning),
        pagerView.context.getColor(R.color.premium_background_light)
    )

    // Confetti dimensions are read once
    if (ConfettiSizes.i == 0) {
        // A stored size of 0 marks the sizes as not yet read. If konfetti_size itself resolves to
        // 0, they are read again on every call.
        val dimens = pagerView.resources
        ConfettiSizes.i = dimens.getDimensionPixelSize(R.dimen.konfetti_size)
        ConfettiSizes.v = dimens.getDimensionPixelOffset(R.dimen.konfetti_session_count)
        ConfettiSizes.w = dimens.getDimensionPixelOffset(R.dimen.konfetti_drop_count)
        dimens.getDimensionPixelOffset(R.dimen.konfetti_fade_amount)
        dimens.getDimensionPixelOffset(R.dimen.konfetti_y)
    }

    // The source is a horizontal line across the full view width at y = -size. With size 24, for
    // example, pieces start 24 px above the top edge.
    val bounds = ConfettiSource(0, -ConfettiSizes.i, pagerView.width, -ConfettiSizes.i)
    val context = pagerView.context
    val size = ConfettiSizes.i

    // A circle, a square and a triangle for each colour
    val bmps = ArrayList<Bitmap>()
    for (color in confettiColors) {
        val config = Bitmap.Config.ARGB_8888
        // The circle's radius is half the bitmap side and its centre is the bitmap's centre, so it
        // touches all four edges.
        val circle = Bitmap.createBitmap(size, size, config)
        val circleCanvas = Canvas(circle)
        val paint = Paint()
        paint.color = color
        val sizeF = size.toFloat()
        val radius = sizeF / 2.0f
        circleCanvas.drawCircle(radius, radius, radius, paint)
        bmps.add(circle)

        val square = Bitmap.createBitmap(size, size, config)
        val squareCanvas = Canvas(square)
        paint.color = color
        val squarePath = Path()
        squarePath.moveTo(0.0f, 0.0f)
        squarePath.lineTo(sizeF, 0.0f)
        squarePath.lineTo(sizeF, sizeF)
        squarePath.lineTo(0.0f, sizeF)
        squarePath.close()
        squareCanvas.drawPath(squarePath, paint)
        bmps.add(square)

        val triangle = Bitmap.createBitmap(size, size, config)
        val triangleCanvas = Canvas(triangle)
        paint.color = color
        val trianglePath = Path()
        // tan(15°) of the side
        val edge = Math.tan(0.26179939560137916).toFloat() * sizeF
        // The triangle runs from the top-left corner to points one edge length in from the far
        // corners. With size 40, edge is about 40 × 0.268 ≈ 10.7, giving the points (40, 10.7) and
        // (10.7, 40).
        trianglePath.moveTo(0.0f, 0.0f)
        trianglePath.lineTo(sizeF, edge)
        trianglePath.lineTo(edge, sizeF)
        trianglePath.close()
        triangleCanvas.drawPath(trianglePath, paint)
        bmps.add(triangle)
    }
    // Each new piece takes a random bitmap, chosen uniformly from all 15 with the generator's
    // Random.
    val generator = ConfettoGenerator { BitmapConfetto(bmps[it.nextInt(bmps.size)]) }
    val system = ConfettiManager(context, generator, bounds, pagerView)

    // Pixels per second (the manager divides by 1000 into its per-millisecond values).
    val speed = ConfettiSizes.v.toFloat()
    // Horizontal speed averages 0 and deviates by up to v, so pieces drift either way. Vertical
    // speed is w, deviating by the same v.
    system.setVelocityX(0.0f, speed)
    system.setVelocityY(ConfettiSizes.w.toFloat(), speed)
    // A start angle of 180 with a deviation of 180 spreads pieces over 0 to 360 degrees.
    system.setInitialRotation(180, 180)
    // Spin accelerates at 360 ± 180 degrees per second squared toward a fixed target rate of 360
    // degrees per second.
    system.setRotationalAcceleration(360.0f, 180.0f)
    system.setTargetRotationalVelocity(360.0f, 0.0f)
    premiumFragment.confettiController = system

    // Emit without end
    system.setEmissionDuration(ConfettiManager.INFINITE_DURATION)
    // Fifty pieces are emitted per second for as long as the manager runs.
    system.setEmissionRate(50.0f)
    system.animate()
    system.animate()
}

// The confetti dimensions, read once from the resources.
private object ConfettiSizes {
    /**
     * This is the confetti bitmap side in pixels. It also serves as the not-yet-read marker.
     */
    var i = 0
    /**
     * This is the velocity deviation, used for both axes.
     */
    var v = 0
    /**
     * This is the mean downward velocity.
     */
    var w = 0
}
