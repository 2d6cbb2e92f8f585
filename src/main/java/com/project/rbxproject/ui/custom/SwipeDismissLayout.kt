/*
 * Drags the whole layout sideways with the finger. On release it either slides off screen and
 * calls onDismiss, or animates back to zero. onInterceptTouchEvent watches each gesture from its
 * down event. It takes over only when canSwipe allows it and horizontal travel beats both the
 * touch slop and the vertical travel. onTouchEvent then moves translationX with the raw pointer
 * and decides what to do on up. A VelocityTracker is created on down and recycled when each
 * gesture ends or on detach, where translation, alpha and flags are also reset.
 */
package com.project.rbxproject.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.Unit
import kotlin.math.abs

/**
 * A ConstraintLayout that implements a horizontal swipe-to-dismiss gesture.
 */
class SwipeDismissLayout(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs, 0) {

    /**
     * Asked on every move before a swipe starts. Returning false leaves the gesture to children or
     * parents.
     */
    var canSwipe: () -> Boolean = { true }
    var onDismiss: () -> Unit = {}

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * In pixels per second, to match the 1000 ms unit passed to computeCurrentVelocity.
     */
    private val flingVelocity = 1000f
    private var velocityTracker: VelocityTracker? = null
    /**
     * Raw screen coordinates are used because translationX moves this view itself, which would
     * shift view-relative coordinates during the drag.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    private var swiping = false
    private var dismissing = false

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animate().cancel()
        velocityTracker?.recycle()
        velocityTracker = null
        translationX = 0f
        alpha = 1f
        swiping = false
        dismissing = false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = ev.rawX
                downRawY = ev.rawY
                swiping = false
                velocityTracker?.recycle()
                velocityTracker = VelocityTracker.obtain()
                velocityTracker?.addMovement(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(ev)
                if (!canSwipe()) return false
                val dx = ev.rawX - downRawX
                val dy = ev.rawY - downRawY
                if (abs(dx) > touchSlop && abs(dx) > abs(dy)) {
                    swiping = true
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = ev.rawX
                downRawY = ev.rawY
                if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
                velocityTracker?.addMovement(ev)
                // Returning true on down claims a gesture that no child took, so the moves that
                // follow arrive here even without interception.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // This path runs for gestures that were not intercepted, such as touches on empty
                // space. The first move starts a swipe with no slop check, as long as canSwipe
                // allows it.
                if (!swiping) {
                    if (!canSwipe()) return false
                    swiping = true
                }
                if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
                velocityTracker?.addMovement(ev)
                translationX = ev.rawX - downRawX
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // An up with no swipe counts as a tap.
                if (!swiping && ev.actionMasked == MotionEvent.ACTION_UP) {
                    super.performClick()
                }
                val tracker = velocityTracker
                val velocityX = tracker?.let {
                    it.addMovement(ev)
                    it.computeCurrentVelocity(1000)
                    it.xVelocity
                } ?: 0f
                // Falls back to 1 so a zero-width view still gives a finite threshold.
                val width = width.takeIf { it > 0 } ?: 1
                val tx = translationX
                // Dismisses when the drag passes a third of the width, or when a fling above 1000
                // px/s points the same way as a non-zero drag. With width 900, tx 250 and velocity
                // 1500 dismisses, but tx -250 with velocity 1500 springs back.
                val shouldDismiss = (abs(tx) > width / 3f || (abs(velocityX) > flingVelocity && velocityX > 0 == tx >= 0f && tx != 0f))
                // A cancel never dismisses; it always animates back to zero.
                if (ev.actionMasked == MotionEvent.ACTION_UP && shouldDismiss) {
                    val direction = if (tx >= 0f) 1f else -1f
                    // Slides one full view width, or the display width if the view has none, in
                    // the direction of the drag.
                    val offscreenDistance = this.width.takeIf { it > 0 }?.toFloat() ?: resources.displayMetrics.widthPixels.toFloat()
                    val offscreenPx = offscreenDistance * direction
                    // Cancelling first stops any earlier animation, so its end action is not run.
                    animate().cancel()
                    animate()
                        .translationX(offscreenPx)
                        .setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .withEndAction { onDismiss() }
                        .start()
                } else {
                    animate().cancel()
                    animate()
                        .translationX(0f)
                        .setDuration(200)
                        .setInterpolator(DecelerateInterpolator())
                        .start()
                }
                velocityTracker?.recycle()
                velocityTracker = null
                swiping = false
                return true
            }
        }
        return super.onTouchEvent(ev)
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }
}
