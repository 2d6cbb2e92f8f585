package app.onboarding2

import com.project.rbxproject.Onboarding.PersonalizingOnboardingFragment

/** Runs the fragment's review prompt step. */
class PersonalizingDelayedCoroutine(private val fragment: PersonalizingOnboardingFragment) {

    suspend fun run() {
        // The fragment is passed in explicitly because the helper is called on the class.
        fragment.requestReviewPrompt()
    }
}
