package app.onboarding2

import androidx.navigation.fragment.findNavController
import com.project.rbxproject.Onboarding.PainReliefFragmentOnboarding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Navigates on from the pain relief screen after a 200 ms pause. Nothing happens unless the
 * fragment check passes and the scope is still active when the pause would start.
 */
class PainReliefDelayedShow(
    private val onboarding: PainReliefFragmentOnboarding,
) {

    /**
     * Both checks run before the pause, so neither a failing fragment check nor an inactive scope
     * is rechecked afterwards.
     */
    suspend fun run(scope: CoroutineScope) {
        if (!onboarding.isAdded) return
        if (!scope.isActive) return

        // delay throws if the running coroutine is cancelled during the pause, so navigation is
        // then skipped.
        delay(200)

        SafeNavigation.navigate(onboarding.findNavController(), 2131362825, 2131361901)
    }
}
