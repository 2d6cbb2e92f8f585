package app.onboarding2

import com.bumptech.glide.d_2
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
    // Both guards run only before the 200 ms wait; the clear is not rechecked afterwards.
    if (!fragment.C()) return
    if (!scope.isActive) return
    delay(200L)
    OnboardingUtils.clearIfIdMatches(d_2.l(fragment), 2131362504, 2131361891)
}
