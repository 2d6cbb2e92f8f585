/*
 * Five suspend function objects, one per benefit choice, each run the shared follow-up helper on
 * the scope they are invoked with. They differ only in the navigation action id they pass.
 */
package onboarding

import app.onboarding2.OnboardingUtils
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.Onboarding.WhatBenefitsAreYouLookingForFragment
import com.project.rbxproject.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * After a benefit is picked: a 200 ms pause (so the selection shows), then on to that benefit's
 * follow-up, only while the benefits screen is still the current destination. Checked once before
 * the pause; cancelled with the view's scope.
 */
internal suspend fun CoroutineScope.navigateToFollowUp(fragment: WhatBenefitsAreYouLookingForFragment, actionId: Int) {
    // Returns before the pause when the fragment is detached or the scope is already cancelled. If
    // the scope is cancelled during the pause, delay throws CancellationException and navigation
    // never runs.
    if (!fragment.isAdded || !isActive) return
    delay(200L)
    // The destination id and the action id go to the helper together; for the stress choice that
    // is whatBenefitsFragment with action_benefits_to_stress.
    OnboardingUtils.clearIfIdMatches(fragment.findNavController(), R.id.whatBenefitsFragment, actionId)
}

/**
 * Like the four classes below, it only forwards the fragment and its own action id, so adding a
 * benefit means another such class with a new action id.
 */
class StressNavigationCoroutine(private val fragment: WhatBenefitsAreYouLookingForFragment, completion: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.navigateToFollowUp(fragment, R.id.action_benefits_to_stress)
}

class MeditationNavigationCoroutine(private val fragment: WhatBenefitsAreYouLookingForFragment, completion: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.navigateToFollowUp(fragment, R.id.action_benefits_to_meditation)
}

class FocusNavigationCoroutine(private val fragment: WhatBenefitsAreYouLookingForFragment, completion: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.navigateToFollowUp(fragment, R.id.action_benefits_to_focus)
}

class PainNavigationCoroutine(private val fragment: WhatBenefitsAreYouLookingForFragment, completion: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.navigateToFollowUp(fragment, R.id.action_benefits_to_pain)
}

class OtherNavigationCoroutine(private val fragment: WhatBenefitsAreYouLookingForFragment, completion: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.navigateToFollowUp(fragment, R.id.action_benefits_to_somethingElse)
}
