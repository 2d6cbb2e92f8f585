package app.nordeza.ui

import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.project.rbxproject.Onboarding.WhatOurListenersAreSayingObFragment
import com.project.rbxproject.ui.custom.FisheyePageIndicator
import com.project.rbxproject.ui.fragments.InsightsFragment
import h2.b_2
import i2.i_2
import java.util.ConcurrentModificationException

/**
 * Page change callback whose handling depends on [kind]: 0 updates a [FisheyePageIndicator],
 * 1 an [InsightsFragment], 2 a [WhatOurListenersAreSayingObFragment], 3 a [b_2], and 4
 * forwards every event to a list of callbacks.
 */
class PageChangeDispatcher(val kind: Int, val target: Any?) : i_2() {

    /** Creates a dispatcher that forwards to a list of callbacks. */
    constructor() : this(4, ArrayList<i_2>(3))

    /**
     * pendingPosition is cleared on the first state 0 even when no step is taken, including when
     * the adapter is null.
     */
    override fun a(state: Int) {
        when (kind) {
            2 -> if (state == 0) {
                val fragment = target as WhatOurListenersAreSayingObFragment
                val pending = fragment.pendingPosition
                if (pending != null) {
                    val position: Int = pending
                    fragment.pendingPosition = null
                    val adapter = (fragment.binding.pager as ViewPager2).adapter
                    if (adapter != null) {
                        // The position < lastIndex check keeps setCurrentItem in range. With 5
                        // items, lastIndex is 4, so a pending position of 4 is not advanced.
                        val lastIndex = adapter.itemCount - 1
                        // Once scrolling settles, step past the pending page without animation.
                        if ((fragment.binding.pager as ViewPager2).currentItem == position && position < lastIndex) {
                            (fragment.binding.pager as ViewPager2).setCurrentItem(position + 1, false)
                        }
                    }
                }
            }
            // Kind 3 reacts the same way in a and c.
            3 -> (target as b_2).d(false)
            4 -> try {
                // The list size is read once before dispatch, and callbacks run in list order.
                val callbacks = target as ArrayList<*>
                val size = callbacks.size
                var index = 0
                while (index < size) {
                    val callback = callbacks[index]
                    index++
                    (callback as i_2).a(state)
                }
            } catch (e: ConcurrentModificationException) {
                // A concurrent modification is rethrown as IllegalStateException, with the
                // original exception as its cause.
                throw IllegalStateException(
                    "Adding and removing callbacks during dispatch to callbacks is not supported", e)
            }
        }
    }

    override fun b(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (kind) {
            0 -> {
                val indicator = target as FisheyePageIndicator
                // The scroll position is fractional. For example, position 2 with offset 0.4 gives
                // 2.4.
                indicator.scrollPosition = position + positionOffset
                indicator.invalidate()
            }
            1 -> {
                // Only page 0 fades, with 1 - positionOffset and bounds 0 and 1. For example,
                // offset 0.25 gives 0.75. Every later page gets 0.
                val alpha = if (position == 0) B8.j.a(1.0f - positionOffset, 0.0f, 1.0f) else 0.0f
                val binding = (target as InsightsFragment).binding
                (binding!!.fadeContainer as FrameLayout).alpha = alpha
            }
            4 -> try {
                val callbacks = target as ArrayList<*>
                val size = callbacks.size
                var index = 0
                while (index < size) {
                    val callback = callbacks[index]
                    index++
                    (callback as i_2).b(position, positionOffset, positionOffsetPixels)
                }
            } catch (e: ConcurrentModificationException) {
                throw IllegalStateException(
                    "Adding and removing callbacks during dispatch to callbacks is not supported", e)
            }
        }
    }

    override fun c(position: Int) {
        when (kind) {
            0 -> {
                val indicator = target as FisheyePageIndicator
                indicator.selectedPosition = position
                indicator.invalidate()
            }
            // Kind 2 handles selection here and settling in a.
            2 -> (target as WhatOurListenersAreSayingObFragment).handlePageSelected()
            3 -> (target as b_2).d(false)
            4 -> try {
                val callbacks = target as ArrayList<*>
                val size = callbacks.size
                var index = 0
                while (index < size) {
                    val callback = callbacks[index]
                    index++
                    (callback as i_2).c(position)
                }
            } catch (e: ConcurrentModificationException) {
                throw IllegalStateException(
                    "Adding and removing callbacks during dispatch to callbacks is not supported", e)
            }
        }
    }
}
