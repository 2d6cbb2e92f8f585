package touch

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.project.rbxproject.Onboarding.WhatOurListenersAreSayingObFragment

/**
 * Watches touches on a pager's inner list; [kind] picks the screen. Kind 1 is the listeners
 * screen: a finger on the reviews stops the auto-scroll, lifting it starts the wait again.
 */
class ScrollListener(private val kind: Int, private val target: Any?) : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (kind == 1) {
            val fragment = target as WhatOurListenersAreSayingObFragment
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    fragment.autoScrollJob?.cancel()
                    fragment.stopAutoScroll()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> fragment.startAutoScroll()
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
