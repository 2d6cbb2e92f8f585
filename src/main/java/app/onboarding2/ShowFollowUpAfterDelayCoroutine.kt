package app.onboarding2

import androidx.navigation.fragment.findNavController
import com.project.rbxproject.Onboarding.OnboardingFollowUpScreenOne
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Waits briefly, then navigates on from the first follow-up screen. */
suspend fun CoroutineScope.showFollowUpAfterDelay(followUpScreen: OnboardingFollowUpScreenOne) {
    // This does nothing unless isAdded is true and the scope is active.
    if (followUpScreen.isAdded && isActive) {
        // delay is cancellable, so cancelling during the wait skips the navigation.
        delay(200L)
        clearIfIdMatches(
            followUpScreen.findNavController(),
            2131362797,
            2131361900
        )
    }
}
