package app.ui.callbacks

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.OnBecomePremiumFragment
import kotlinx.coroutines.delay

/**
 * Waits 100 ms, then starts endless raining confetti over the premium screen.
 */
suspend fun PremiumConfettiCoroutine(premiumFragment: OnBecomePremiumFragment) {
    delay(100)
    // Nothing is drawn if the binding is gone after the delay.
    val pagerView = premiumFragment.binding?.pagerView ?: return
    val confettiColors = intArrayOf(
        pagerView.context.getColor(R.color.premium_gradient_start),
        pagerView.context.getColor(R.color.premium_gradient_middle),
        pagerView.context.getColor(R.color.premium_gradient_end),
        pagerView.context.getColor(R.color.premium_warning),
        pagerView.context.getColor(R.color.premium_background_light)
    )

    val controller = W3.a_2(9, false)
    // Confetti dimensions are read once
    if (W3.a_2.i == 0) {
        val dimens = pagerView.resources
        W3.a_2.i = dimens.getDimensionPixelSize(R.dimen.konfetti_size)
        W3.a_2.v = dimens.getDimensionPixelOffset(R.dimen.konfetti_session_count)
        W3.a_2.w = dimens.getDimensionPixelOffset(R.dimen.konfetti_drop_count)
        dimens.getDimensionPixelOffset(R.dimen.konfetti_fade_amount)
        dimens.getDimensionPixelOffset(R.dimen.konfetti_y)
    }

    val bounds = D0.i_2(-W3.a_2.i, pagerView.width, -W3.a_2.i)
    val context = pagerView.context
    // Every bitmap is size × size pixels, using the size read above.
    val size = W3.a_2.i

    // A circle, a square and a triangle for each colour
    val bmps = ArrayList<Bitmap>()
    for (color in confettiColors) {
        val config = Bitmap.Config.ARGB_8888
        val circle = Bitmap.createBitmap(size, size, config)
        val circleCanvas = Canvas(circle)
        // One paint object serves all shapes, so its colour is set again before each draw.
        val paint = b3.c_2.a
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
        trianglePath.moveTo(0.0f, 0.0f)
        trianglePath.lineTo(sizeF, edge)
        trianglePath.lineTo(edge, sizeF)
        trianglePath.close()
        triangleCanvas.drawPath(trianglePath, paint)
        bmps.add(triangle)
    }
    // Five colours with three shapes each give 15 bitmaps.
    val generator = b3.a_2(bmps.size, bmps)
    val system = b3.b_2(context, generator, bounds, pagerView)

    // The pixel dimensions are divided by 1000, so a value of 300 gives 0.3.
    val speed = W3.a_2.v / 1000.0f
    system.n = 0.0f
    system.o = speed
    system.p = W3.a_2.w / 1000.0f
    system.q = speed
    system.r = 180
    system.s = 180
    system.t = 0.00036f
    system.u = 0.00018f
    system.v = 0.36f
    system.w = 0.0f
    controller.e = system
    // The controller is stored on the fragment before emitting starts.
    premiumFragment.confettiController = controller

    // Emit without end
    system.j = Long.MAX_VALUE
    system.k = 0.05f
    system.l = 20.0f
    system.b()
    system.b()
}
