package app.onboarding2

import androidx.navigation.fragment.findNavController
import com.project.rbxproject.Onboarding.HeardFromFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Written from its caller (KeyedTargetEvent kind 18, an answer on the heard-from page): leaves the
 * page the same way as its skip button (HeardFromClickListener 1), once the answer is saved.
 */
class HeardFromNavigationCoroutine(private val fragment: HeardFromFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        OnboardingUtils.clearIfIdMatches(fragment.findNavController(), 2131362421, 2131361884)
    }
}
