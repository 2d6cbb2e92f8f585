/*
 * Handles the two buttons of the heard-from screen. Action 0 gives haptic feedback and reports the
 * screen's id to the activity as reached. Any other action runs once: it records a skipped answer
 * in analytics and preferences, then passes the screen and target ids to clearIfIdMatches.
 */
package app.onboarding2

import android.view.View
import app.home.model.HeardFromDismissed
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.Onboarding.HeardFromFragment
import com.project.rbxproject.Onboarding.OnboardingActivity

/**
 * Click handler for the heard-from screen; [action] selects the button.
 */
class HeardFromClickListener(
    private val fragment: HeardFromFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Haptic feedback
                fragment.context?.let { (fragment.activity as OnboardingActivity?)?.vibrate2(it) }
                (fragment.activity as? OnboardingActivity)?.handleDestinationReached(2131362421)
            }

            else -> {
                // The initialized flag serves as a once-only latch. Repeated taps therefore send
                // the event and save the dismissal a single time, and nothing here resets it.
                if (fragment.initialized) return
                fragment.initialized = true

                fragment.context?.let { (fragment.activity as OnboardingActivity?)?.vibrate2(it) }

                // A skip is always sent with shown_position 0.
                fragment.mixpanelWrapper.trackEventWithProperties(
                    "ob_heard_from",
                    mapOf(
                        "heard_from" to "skipped",
                        "shown_position" to 0,
                    ),
                )
                fragment.sharedPreferencesManager.saveHeardFrom(HeardFromDismissed)

                // This runs after the save, so the dismissal is stored before navigation changes.
                OnboardingUtils.clearIfIdMatches(
                    fragment.findNavController(),
                    2131362421,
                    2131361884,
                )
            }
        }
    }
}
