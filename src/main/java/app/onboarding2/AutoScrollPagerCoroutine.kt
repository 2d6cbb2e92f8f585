/*
 * Runs one auto-scroll step of the listeners pager from a coroutine. After the delay it clears the
 * first-scroll flag, then either wraps to the first page, steps without animation when the pager
 * has no width yet, or animates a fake drag across one page width over 700 ms. The fragment holds
 * the shared state: the fling flag, saved page index, tab clickability and the running animator.
 * AnimatorUpdateHandler gets the width, a shared last-delta holder and the pager to move the drag.
 */
package app.onboarding2

import android.animation.ValueAnimator
import app.ui.motion.AnimatorListener
import app.ui.motion.AnimatorUpdateHandler
import com.project.rbxproject.Onboarding.WhatOurListenersAreSayingObFragment
import com.project.rbxproject.Onboarding.viewPager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Waits [delayMs], then moves the listeners pager one page on, or back to the first page at the end. */
suspend fun CoroutineScope.autoScrollPager(delayMs: Long, fragment: WhatOurListenersAreSayingObFragment) {
    delay(delayMs)
    fragment.isFirstAutoScroll = false
    val adapter = fragment.binding.viewPager.adapter ?: return
    val count = adapter.itemCount
    // An empty adapter leaves the pager where it is.
    if (count == 0) return
    if (fragment.binding.viewPager.currentItem < count - 1) {
        val vp = fragment.binding.viewPager
        val w = vp.width
        // Width 0 means the pager has not been laid out, so there is no distance to drag; it moves
        // one page at once instead.
        if (w == 0) {
            vp.setCurrentItem(vp.currentItem + 1, false)
            return
        }
        val ctrl = fragment
        ctrl.stopAutoScroll()
        // Start a fake drag that the animator below drives across one page width.
        if (vp.beginFakeDrag()) {
            ctrl.isFlinging = true
            ctrl.setTabsClickable(false)
            ctrl.savedPageIndex = vp.currentItem
            // Shared with the update handler and starting at 0f.
            val lastDelta = kotlin.jvm.internal.Ref.FloatRef()
            val anim = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 700L
                interpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator()
                addUpdateListener(AnimatorUpdateHandler(ctrl, w, lastDelta, vp))
                addListener(AnimatorListener(13, ctrl))
            }
            anim.start()
            // Kept on the fragment so it can be reached after this coroutine returns.
            ctrl.autoScrollAnimator = anim
        }
    } else {
        fragment.binding.viewPager.setCurrentItem(0, false)
    }
}
