package app.onboarding2

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.Onboarding.IncreaseFocusAndProductivityFollowUpFragment
import com.project.rbxproject.Onboarding.ListeningTipFragmentOb
import com.project.rbxproject.Onboarding.MeditationFollowUpFragment
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.Onboarding.StressAndAnxietyFollowUpFragment
import com.project.rbxproject.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The three buttons of an onboarding step, as the sleep follow-up handles them: back hands the
 * screen to the activity's back handling, skip moves on at once and is reported only when it
 * navigated, continue moves on after a 200 ms pause while the view lives.
 */
internal fun onboardingStepClick(fragment: Fragment, button: Int, destinationId: Int, actionId: Int, screen: String) {
    val activity = fragment.activity as? OnboardingActivity
    fragment.context?.let { activity?.vibrate2(it) }
    when (button) {
        BACK -> activity?.handleDestinationReached(destinationId)
        SKIP -> if (OnboardingUtils.clearIfIdMatches(fragment.findNavController(), destinationId, actionId)) {
            activity?.trackScreenSkipped(screen)
        }
        else -> fragment.viewLifecycleOwner.lifecycleScope.launch {
            if (fragment.isAdded && isActive) {
                delay(200L)
                OnboardingUtils.clearIfIdMatches(fragment.findNavController(), destinationId, actionId)
            }
        }
    }
}

private const val BACK = 0
private const val SKIP = 1

/** 0 back, 1 skip, 2 continue. */
class StressAndAnxietyFollowUpClickListener(private val fragment: StressAndAnxietyFollowUpFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) =
        onboardingStepClick(fragment, action, R.id.stressFollowUpFragment, R.id.action_stress_to_experience, "stress_followup")
}

/** 0 back, 1 skip, 2 continue. */
class MeditationClickListener(private val fragment: MeditationFollowUpFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) =
        onboardingStepClick(fragment, action, R.id.meditationFollowUpFragment, R.id.action_meditation_to_experience, "meditation_followup")
}

/** 0 back, 1 skip, 2 continue. */
class IncreaseFocusAndProductivityFollowUpClickListener(
    private val fragment: IncreaseFocusAndProductivityFollowUpFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) =
        onboardingStepClick(fragment, action, R.id.focusFollowUpFragment, R.id.action_focus_to_experience, "focus_followup")
}

/** 0 continue (the main button), 1 back (the icon), 2 skip. */
class ListeningTipClickListener(private val fragment: ListeningTipFragmentOb, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) = onboardingStepClick(
        fragment,
        when (action) { 0 -> 2; 1 -> BACK; else -> SKIP },
        R.id.listeningTipFragment,
        R.id.action_listeningTip_to_personalizing,
        "listening_tip",
    )
}
