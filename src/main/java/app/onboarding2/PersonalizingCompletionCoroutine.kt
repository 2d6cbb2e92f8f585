package app.onboarding2

import android.content.Intent
import android.widget.TextView
import com.mackhartley.roundedprogressbar.RoundedProgressBar
import com.project.rbxproject.MainActivity
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.Onboarding.PersonalizingOnboardingFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * The personalizing screen's staged progress: the finding bar runs 0..43, pauses, runs on to 100;
 * then the personalizing bar runs 0..66 and 66..100, each step [timing] apart. After the last
 * pause onboarding is marked complete, the review prompt gets its chance and the main screen
 * takes over. Cancelled with the view's scope, which leaves onboarding incomplete.
 */
class PersonalizingCompletionCoroutine(
    private val timing: PersonalizingProgressTiming,
    private val fragment: PersonalizingOnboardingFragment,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val binding = fragment.binding
        val findingBar = binding.firstView as RoundedProgressBar
        val findingText = binding.secondView as TextView
        val personalizingBar = binding.thirdView as RoundedProgressBar
        val personalizingText = binding.fourthView as TextView
        run(scope, findingBar, findingText, PersonalizingProgressTiming.FINDING_FIRST_LEG_RANGE, timing.findingBarFirstLegStepMs)
        delay(timing.findingBarMidPauseMs)
        run(scope, findingBar, findingText, PersonalizingProgressTiming.FINDING_SECOND_LEG_RANGE, timing.findingBarSecondLegStepMs)
        run(scope, personalizingBar, personalizingText, PersonalizingProgressTiming.PERSONALIZING_FIRST_LEG_RANGE, timing.personalizingBarFirstLegStepMs)
        run(scope, personalizingBar, personalizingText, PersonalizingProgressTiming.PERSONALIZING_SECOND_LEG_RANGE, timing.personalizingBarSecondLegStepMs)
        delay(timing.pauseBeforeHandOverMs)
        if (!scope.isActive) return

        fragment.sharedPreferencesManager.putBoolean("COMPLETED_ONBOARDING", true)
        fragment.requestReviewPrompt()
        val activity = fragment.activity as? OnboardingActivity ?: return
        activity.completed = true
        // The main screen that opened onboarding lies below it: it is cleared and made afresh with
        // onboarding complete, so no second one stays on the stack.
        activity.startActivity(Intent(activity, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        activity.finish()
    }

    private suspend fun run(scope: CoroutineScope, bar: RoundedProgressBar, text: TextView, range: IntRange, stepMs: Long) {
        for (percent in range) {
            if (!scope.isActive) return
            bar.L = percent.toFloat()
            text.text = "$percent%"
            delay(stepMs)
        }
    }
}
