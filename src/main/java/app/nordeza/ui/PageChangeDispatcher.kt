/*
 * Routes ViewPager2 page events to one of several targets chosen by the kind code, and casts the
 * untyped target to the type that kind expects, so a mismatched pair fails with ClassCastException
 * at the first event. Each method handles only some kinds and silently ignores the rest. Kind 4
 * fans every event out to the listed callbacks in index order, and it wraps a
 * ConcurrentModificationException from that dispatch in IllegalStateException.
 */
package app.nordeza.ui

import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.project.rbxproject.Onboarding.WhatOurListenersAreSayingObFragment
import com.project.rbxproject.Onboarding.pagerView
import com.project.rbxproject.ui.custom.FisheyePageIndicator
import com.project.rbxproject.ui.fragments.InsightsFragment
import java.util.ConcurrentModificationException

/**
 * Page change callback whose handling depends on [kind]: 0 updates a [FisheyePageIndicator],
 * 1 an [InsightsFragment], 2 a [WhatOurListenersAreSayingObFragment], 3 a [PageLifecycleEnforcer], and 4
 * forwards every event to a list of callbacks.
 */
class PageChangeDispatcher(val kind: Int, val target: Any?) : ViewPager2.OnPageChangeCallback() {

    /** Creates a dispatcher that forwards to a list of callbacks. */
    constructor() : this(4, ArrayList<ViewPager2.OnPageChangeCallback>(3))

    /**
     * savedPageIndex is cleared on the first state 0 even when no step is taken, including when
     * the adapter is null.
     */
    override fun onPageScrollStateChanged(state: Int) {
        when (kind) {
            // Only state 0 is acted on, and the pending index is read and cleared, so the step is
            // taken at most once per stored index.
            2 -> if (state == 0) {
                val fragment = target as WhatOurListenersAreSayingObFragment
                val pending = fragment.savedPageIndex
                if (pending != null) {
                    val position: Int = pending
                    fragment.savedPageIndex = null
                    val adapter = fragment.binding.pagerView.adapter
                    if (adapter != null) {
                        // With 5 items, lastIndex is 4: a pending 2 with current item 2 moves to
                        // 3, a pending 4 stays, and nothing moves if the current item is no longer
                        // the pending page.
                        val lastIndex = adapter.itemCount - 1
                        // Once scrolling settles, step past the pending page without animation.
                        if (fragment.binding.pagerView.currentItem == position && position < lastIndex) {
                            fragment.binding.pagerView.setCurrentItem(position + 1, false)
                        }
                    }
                }
            }
            // Kind 3 reacts the same way in onPageScrollStateChanged and onPageSelected.
            3 -> (target as PageLifecycleEnforcer).updateFragmentMaxLifecycle(false)
            4 -> try {
                val callbacks = target as ArrayList<*>
                // The size is read once, before any callback runs.
                val size = callbacks.size
                var index = 0
                while (index < size) {
                    val callback = callbacks[index]
                    index++
                    (callback as ViewPager2.OnPageChangeCallback).onPageScrollStateChanged(state)
                }
            } catch (e: ConcurrentModificationException) {
                // The original exception is kept as the cause.
                throw IllegalStateException(
                    "Adding and removing callbacks during dispatch to callbacks is not supported", e)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (kind) {
            0 -> {
                val indicator = target as FisheyePageIndicator
                // Position 2 with offset 0.25 gives scrollPosition 2.25, and invalidate asks the
                // indicator to redraw with it.
                indicator.scrollPosition = position + positionOffset
                indicator.invalidate()
            }
            1 -> {
                // Fades the root out only while leaving the first page: offset 0 gives alpha 1,
                // offset 0.4 gives 0.6, and any other position gives 0.
                val alpha = if (position == 0) (1.0f - positionOffset).coerceIn(0.0f, 1.0f) else 0.0f
                // The binding is asserted non-null when cast, so an event that arrives while it is
                // null throws NullPointerException.
                val binding = (target as InsightsFragment).binding
                (binding!!.rootView as FrameLayout).alpha = alpha
            }
            // Passes all three scroll values unchanged to each listed callback.
            4 -> try {
                val callbacks = target as ArrayList<*>
                val size = callbacks.size
                var index = 0
                while (index < size) {
                    val callback = callbacks[index]
                    index++
                    (callback as ViewPager2.OnPageChangeCallback).onPageScrolled(position, positionOffset, positionOffsetPixels)
                }
            } catch (e: ConcurrentModificationException) {
                throw IllegalStateException(
                    "Adding and removing callbacks during dispatch to callbacks is not supported", e)
            }
        }
    }

    override fun onPageSelected(position: Int) {
        when (kind) {
            // Kind 1 ignores selection, and only its scroll offset drives the fade.
            0 -> {
                val indicator = target as FisheyePageIndicator
                indicator.selectedPosition = position
                indicator.invalidate()
            }
            // Kind 2 handles selection here and settling in onPageScrollStateChanged.
            2 -> (target as WhatOurListenersAreSayingObFragment).handlePageSelected()
            3 -> (target as PageLifecycleEnforcer).updateFragmentMaxLifecycle(false)
            // Forwards the selected position to each listed callback, in order.
            4 -> try {
                val callbacks = target as ArrayList<*>
                val size = callbacks.size
                var index = 0
                while (index < size) {
                    val callback = callbacks[index]
                    index++
                    (callback as ViewPager2.OnPageChangeCallback).onPageSelected(position)
                }
            } catch (e: ConcurrentModificationException) {
                throw IllegalStateException(
                    "Adding and removing callbacks during dispatch to callbacks is not supported", e)
            }
        }
    }
}
