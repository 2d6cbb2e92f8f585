package app.onboarding2

import androidx.navigation.fragment.findNavController
import com.project.rbxproject.Onboarding.ExperienceWithBinauralBeatsFragment
import com.project.rbxproject.Onboarding.OnboardingActivity

/**
 * Resolves the target id and reports the experience screen as skipped when
 * [OnboardingUtils.clearIfIdMatches] succeeds.
 */
internal suspend fun ExperienceWithBinauralBeatsFragment.skipExperienceFollowUp() {
    // Clears at once without the isAdded or scope checks; the skip is reported only on a true result.
    if (OnboardingUtils.clearIfIdMatches(this.findNavController(), 2131362328, this.resolveShowIconRes())) {
        (activity as? OnboardingActivity)?.trackScreenSkipped("experience")
    }
}
