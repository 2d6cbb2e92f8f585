/*
 * Reports the app moving to the foreground or background to OnboardingSoundBed's session check,
 * each with its own reason text and QueryTarget.
 */
package app.onboarding2

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ForegroundObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        OnboardingSoundBed.withSession(
            reason = "app foregrounded",
            action = QueryTarget(8)
        )
    }

    override fun onStop(owner: LifecycleOwner) {
        // A pending stop takes priority: going to the background then resets the sound bed instead
        // of querying the session.
        if (OnboardingSoundBed.stopPending) {
            OnboardingSoundBed.reset()
            return
        }

        OnboardingSoundBed.withSession(
            reason = "app backgrounded",
            action = QueryTarget(9)
        )
    }
}
