package app.onboarding2

import androidx.navigation.fragment.findNavController
import com.project.rbxproject.Onboarding.ExperienceWithBinauralBeatsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Resolves the target id, waits 200 ms, then passes it to
 * [OnboardingUtils.clearIfIdMatches] for the experience screen.
 */
internal suspend fun ExperienceWithBinauralBeatsFragment.delayedShowExperienceIcon(scope: CoroutineScope) {
    // Both checks run only before the wait; neither is repeated after it.
    if (!isAdded) return
    if (!scope.isActive) return
    val iconRes = this.resolveShowIconRes()
    // The icon id is resolved before this wait, not after it.
    delay(200L)
    OnboardingUtils.clearIfIdMatches(this.findNavController(), 2131362328, iconRes)
}
