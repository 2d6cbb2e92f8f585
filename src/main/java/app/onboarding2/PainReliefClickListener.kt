/*
 * Handles a click on the pain-relief onboarding screen, choosing the behaviour by variant. Variant
 * 0 hands goal selection to the activity. Variant 1 navigates there itself and reports the
 * follow-up screen as skipped. Any other value runs PainReliefDelayedShow. Every branch first
 * vibrates when the fragment has a context.
 */
package app.onboarding2

import androidx.navigation.fragment.findNavController
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.Onboarding.PainReliefFragmentOnboarding
import com.project.rbxproject.R
import kotlinx.coroutines.launch

class PainReliefClickListener(
    private val fragment: PainReliefFragmentOnboarding,
    private val variant: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (variant) {
            0 -> {
                fragment.context?.let { (fragment.activity as OnboardingActivity?)?.vibrate2(it) }
                (fragment.activity as? OnboardingActivity)?.handleDestinationReached(
                    R.id.goal_selection_fragment
                )
            }
            1 -> {
                fragment.context?.let { (fragment.activity as OnboardingActivity?)?.vibrate2(it) }
                val navigated = navigateSafely(
                    fragment.findNavController(),
                    R.id.goal_selection_fragment,
                    R.id.action_pain_relief_notification
                )
                // The skip is reported only when navigation actually happened.
                if (navigated) (fragment.activity as? OnboardingActivity)?.trackScreenSkipped("pain_followup")
            }
            else -> {
                fragment.context?.let { (fragment.activity as OnboardingActivity?)?.vibrate2(it) }
                // The view lifecycle scope cancels this when the fragment's view is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch { PainReliefDelayedShow(fragment).run(this) }
            }
        }
    }
}
