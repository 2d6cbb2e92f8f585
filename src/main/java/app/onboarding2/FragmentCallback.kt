/*
 * Adapts the listeners fragment's auto-scroll control to a no-argument function; both branches
 * return Unit.
 */
package app.onboarding2

import com.project.rbxproject.Onboarding.WhatOurListenersAreSayingObFragment

/** Auto-scroll callbacks for WhatOurListenersAreSayingObFragment: 0 cancels the pending job, others start auto-scroll. */
class FragmentCallback(
    val fragment: WhatOurListenersAreSayingObFragment,
    val callbackType: Int
) : () -> Any? {

    override fun invoke(): Any? {
        when (callbackType) {
            0 -> {
                fragment.autoScrollJob?.cancel()
                // Clearing the reference after cancel means no stale job stays stored on the
                // fragment.
                fragment.autoScrollJob = null
                fragment.isFirstAutoScroll = false
            }
            else -> {
                fragment.startAutoScroll()
            }
        }
        return Unit
    }
}
