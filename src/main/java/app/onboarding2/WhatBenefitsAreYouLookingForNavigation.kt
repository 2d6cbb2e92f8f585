package app.onboarding2

import android.view.View
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.Onboarding.WhatBenefitsAreYouLookingForFragment
import com.project.rbxproject.R
import kotlinx.coroutines.CoroutineScope
import onboarding.navigateToFollowUp

/** The sleep benefit's way on to the sleep follow-up (the other benefits have theirs in `onboarding`). */
class WhatBenefitsAreYouLookingForNavigationCoroutine(private val fragment: WhatBenefitsAreYouLookingForFragment, completion: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scope.navigateToFollowUp(fragment, R.id.action_benefits_to_sleep)
}

/** 0 to 5 the six benefit buttons and 7 continue, all handled by the screen's onClick; 6 back. */
class WhatBenefitsAreYouLookingForClickListener(private val fragment: WhatBenefitsAreYouLookingForFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (action == 6) {
            fragment.context?.let { (fragment.activity as? OnboardingActivity)?.vibrate2(it) }
            (fragment.activity as? OnboardingActivity)?.handleDestinationReached(R.id.whatBenefitsFragment)
        } else {
            fragment.onClick(v)
        }
    }
}
