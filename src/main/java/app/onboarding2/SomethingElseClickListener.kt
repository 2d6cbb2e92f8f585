/*
 * Handles the something-else screen's three buttons, each giving haptic feedback first. Action 0
 * reports the screen's id to the activity as reached. Action 1 clears at once and tracks a skip
 * only when clearIfIdMatches returns true. Any other action submits once: it logs the trimmed
 * typed text, then clears after 200 ms on the view lifecycle scope.
 */
package app.onboarding2

import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.Onboarding.SomethingElseFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Click handler for the something-else screen; [action] selects the button.
 */
class SomethingElseClickListener(
    private val fragment: SomethingElseFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            // Action 0 only hands the screen id to the activity and starts no analytics event.
            0 -> {
                // Haptic feedback
                fragment.context?.let { (fragment.activity as OnboardingActivity?)?.vibrate2(it) }
                (fragment.activity as? OnboardingActivity)?.handleDestinationReached(2131363092)
            }

            // The skip analytics fire only if clearIfIdMatches reports a match.
            1 -> {
                fragment.context?.let { (fragment.activity as OnboardingActivity?)?.vibrate2(it) }
                if (OnboardingUtils.clearIfIdMatches(fragment.findNavController(), 2131363092, 2131361907)) {
                    (fragment.activity as? OnboardingActivity)?.trackScreenSkipped("something_else")
                }
            }

            else -> {
                // The hasSubmitted latch stops a double tap from logging the response twice or
                // queueing two clears.
                if (fragment.hasSubmitted) return
                fragment.hasSubmitted = true

                // Haptic feedback
                fragment.context?.let { (fragment.activity as OnboardingActivity?)?.vibrate2(it) }

                // Analytics - track what they said
                fragment.mixpanelWrapper.trackEventWithProperties(
                    "ob_something_else",
                    mapOf("response" to (fragment.binding.convertResultView as EditText).text.toString().trim()),
                )

                // The view lifecycle scope cancels the pending clear if the view is destroyed.
                // isAdded is checked once, before the wait.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    if (fragment.isAdded && isActive) {
                        delay(200L)
                        OnboardingUtils.clearIfIdMatches(fragment.findNavController(), 2131363092, 2131361907)
                    }
                }
            }
        }
    }
}
