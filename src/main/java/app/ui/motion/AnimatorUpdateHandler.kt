package app.ui.motion

import android.animation.ValueAnimator
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import animation.AnimationMath
import com.google.android.material.sidesheet.SideSheetBehavior
import com.project.rbxproject.Onboarding.WhatOurListenersAreSayingObFragment
import kotlin.jvm.internal.Ref

/**
 * Update listener for two animations; kind, fixed by the constructor used, picks how each frame is
 * applied.
 */
class AnimatorUpdateHandler : ValueAnimator.AnimatorUpdateListener {
    val kind: Int
    val owner: Any
    val extra: Any
    val value: Int
    val view: View

    constructor(behavior: SideSheetBehavior<*>, params: ViewGroup.MarginLayoutParams, margin: Int, sheet: View) {
        kind = 0
        owner = behavior
        extra = params
        value = margin
        view = sheet
    }

    /**
     * lastOffset is shared across frames so each update applies only the change since the previous
     * frame.
     */
    constructor(fragment: WhatOurListenersAreSayingObFragment, distance: Int, lastOffset: Ref.FloatRef, viewPager: ViewPager2) {
        kind = 1
        owner = fragment
        value = distance
        extra = lastOffset
        view = viewPager
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val helper = (owner as SideSheetBehavior<*>).a
                val animatedFraction = animation.animatedFraction
                val margin = AnimationMath.lerp(value, animatedFraction, 0)
                helper.setMargins(extra as ViewGroup.MarginLayoutParams, margin)
                // The margin is recomputed from the fraction every frame and only takes effect
                // after layout is requested.
                view.requestLayout()
            }
            else -> {
                val fragment = owner as WhatOurListenersAreSayingObFragment
                val lastScrollOffset = extra as Ref.FloatRef
                val viewPager = view as ViewPager2
                if (fragment.isFlinging) {
                    val currentAnimatedValue = animation.animatedValue as Float
                    val scrollForSmoothStart = -currentAnimatedValue * value
                    // Only the change since the last frame is passed on, e.g. animated 0.5 and
                    // value 600 give -300, and a last offset of -200 gives delta -100.
                    val delta = scrollForSmoothStart - lastScrollOffset.element
                    // Feed the step into the pager's fake drag, as a drag by touch would.
                    val dragger = viewPager.H
                    // Steps are applied only while the fake drag is active; otherwise this frame's
                    // movement is dropped.
                    if (dragger.scrollTracker.isDragging) {
                        dragger.dragDistance -= delta
                        // Only whole pixels are scrolled, and the remainder stays for later
                        // frames, e.g. dragDistance 10.6 and applied 8 give step 3 and applied 11.
                        val step = Math.round(dragger.dragDistance - dragger.appliedDistance)
                        dragger.appliedDistance += step
                        val eventTime = SystemClock.uptimeMillis()
                        val horizontal = dragger.pager.orientation == 0
                        val dx = if (horizontal) step else 0
                        val dy = if (horizontal) 0 else step
                        val x = if (horizontal) dragger.dragDistance else 0.0f
                        val y = if (!horizontal) dragger.dragDistance else 0.0f
                        dragger.recyclerView.scrollBy(dx, dy)
                        // Action 2 is ACTION_MOVE, so the velocity tracker follows the synthetic
                        // drag.
                        val event = MotionEvent.obtain(dragger.dragStartTime, eventTime, 2, x, y, 0)
                        dragger.velocityTracker.addMovement(event)
                        // Obtained events come from a shared pool and must be recycled after use.
                        event.recycle()
                    }
                    // Updated even when no drag is active, so a later drag does not replay the
                    // skipped distance.
                    lastScrollOffset.element = scrollForSmoothStart
                }
            }
        }
    }
}
