/*
 * Routes touches on a view to one of five behaviours by kind, casting target to the type that kind
 * expects. Kind 0 toggles a remote value on touch up and tracks repeated taps, kind 1 feeds a
 * GestureDetector, kind 2 resets an auto-hide timer, and kind 3 makes a bottom sheet hideable only
 * while a finger is down. Every kind from 4 up, and any negative kind, pauses an onboarding
 * auto-scroll while the user touches and restarts it on release.
 */
package callbacks

import android.os.SystemClock
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.analytics.Instances
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.project.rbxproject.Onboarding.WhatOurListenersAreSayingObFragment
import com.project.rbxproject.ui.fragments.BelreniaPlayPageFragment

// kind picks which touch reaction runs against target
class TouchHandler(val kind: Int, val target: Any?) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> (target as RemoteValue).run {
                if (event.action == MotionEvent.ACTION_UP) {
                    // A tap more than 300 ms after the last toggle, or with a negative gap, clears
                    // justToggled before toggling; a tap 200 ms after keeps it set through toggle.
                    // It is then set true and the time recorded for the next tap.
                    val elapsed = SystemClock.uptimeMillis() - lastToggleTime
                    if (elapsed !in 0L..300L) justToggled = false
                    toggle()
                    justToggled = true
                    lastToggleTime = SystemClock.uptimeMillis()
                }
            }
            1 -> {
                (target as GestureDetector).onTouchEvent(event)
                // Only the gesture kind consumes the touch; the detector's own result is ignored.
                return true
            }
            2 -> (target as BelreniaPlayPageFragment).run {
                // The auto-hide timer resets only on touch down, and never while belreniaMode is
                // Instances.secondary.
                if (event.action == MotionEvent.ACTION_DOWN && belreniaMode != Instances.secondary) {
                    autoHide.reset()
                }
            }
            // A null behaviour makes this kind a no-op.
            3 -> (target as BottomSheetBehavior<*>?)?.run {
                when (event.action) {
                    // The sheet is hideable only between a down and the matching up or cancel.
                    MotionEvent.ACTION_DOWN -> isHideable = true
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isHideable = false
                }
            }
            else -> (target as WhatOurListenersAreSayingObFragment).run {
                // The masked action ignores pointer-index bits, so a down or up is matched even
                // when the event carries a pointer index.
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        // Touch down cancels the running job, clears it and resets first-scroll
                        // and saved-page state, so restarting on up or cancel begins without the
                        // saved page.
                        autoScrollJob?.cancel(null)
                        autoScrollJob = null
                        isFirstAutoScroll = false
                        savedPageIndex = null
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startAutoScroll()
                }
            }
        }
        // Every kind except 1 returns false, leaving the touch to the view's own handling.
        return false
    }
}
