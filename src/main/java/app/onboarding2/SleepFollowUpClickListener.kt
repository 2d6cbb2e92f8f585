package app.onboarding2

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.Onboarding.SleepFollowUpFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Click handler for the sleep follow-up screen; [action] selects the button.
 */
class SleepFollowUpClickListener(
    private val fragment: SleepFollowUpFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Haptic feedback
                fragment.context?.let { (fragment.activity as OnboardingActivity?)?.vibrate2(it) }
                (fragment.activity as? OnboardingActivity)?.handleDestinationReached(2131362227)
            }

            1 -> {
                fragment.context?.let { (fragment.activity as OnboardingActivity?)?.vibrate2(it) }
                // The skip is tracked only when clearIfIdMatches returns true.
                if (OnboardingUtils.clearIfIdMatches(fragment.findNavController(), 2131362227, 2131361870)) {
                    (fragment.activity as? OnboardingActivity)?.trackScreenSkipped("sleep_followup")
                }
            }

            else -> {
                fragment.context?.let { (fragment.activity as OnboardingActivity?)?.vibrate2(it) }
                // Runs on the view lifecycle scope, so the pending clear is cancelled when the
                // view is destroyed; isAdded is checked once, before the 200 ms wait.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    if (fragment.isAdded && isActive) {
                        delay(200L)
                        // Unlike action 1, this path never reports a skip, whatever the result.
                        OnboardingUtils.clearIfIdMatches(fragment.findNavController(), 2131362227, 2131361870)
                    }
                }
            }
        }
    }
}
