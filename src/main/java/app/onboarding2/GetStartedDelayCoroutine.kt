/*
 * Waits 200 ms after the get-started screen, then passes that screen's two fixed ids to
 * OnboardingUtils.clearIfIdMatches.
 */
package app.onboarding2

import androidx.navigation.fragment.findNavController
import com.project.rbxproject.Onboarding.GetStartedFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Waits 200 ms, then passes the get-started ids to [OnboardingUtils.clearIfIdMatches].
 */
internal suspend fun delayGetStartedClear(
    fragment: GetStartedFragment,
    scope: CoroutineScope,
) {
    // Attachment and scope are checked only before the delay, so detaching during the wait is not
    // rechecked.
    if (!fragment.isAdded) return
    if (!scope.isActive) return
    delay(200L)
    OnboardingUtils.clearIfIdMatches(fragment.findNavController(), 2131362504, 2131361891)
}
