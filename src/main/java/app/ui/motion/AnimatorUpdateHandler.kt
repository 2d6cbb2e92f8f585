package app.ui.motion

import android.animation.ValueAnimator
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.animation.AnimationUtils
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
                val animatedFraction = animation.animatedFraction
                val margin = AnimationUtils.lerp(value, 0, animatedFraction)
                // The sheet's coplanar sibling sits beside a right-edge sheet (the behavior's own
                // edge delegate is internal to the library).
                (extra as ViewGroup.MarginLayoutParams).rightMargin = margin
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
                    // Steps are applied only while the fake drag is active; otherwise this frame's
                    // movement is dropped. The pager scrolls whole pixels and keeps the remainder.
                    if (viewPager.isFakeDragging) viewPager.fakeDragBy(delta)
                    // Updated even when no drag is active, so a later drag does not replay the
                    // skipped distance.
                    lastScrollOffset.element = scrollForSmoothStart
                }
            }
        }
    }
}
