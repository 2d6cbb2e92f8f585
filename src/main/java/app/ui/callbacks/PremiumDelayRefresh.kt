/*
 * Waits initialDelay milliseconds, then asks the fragment to show its review prompt. Cancelling
 * during the wait skips the prompt.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.OnBecomePremiumFragment

suspend fun premiumDelayRefresh(initialDelay: Long, onBecomePremiumFragment: OnBecomePremiumFragment) {
        kotlinx.coroutines.delay(initialDelay)
        onBecomePremiumFragment.showReviewPrompt()
    }
