package app.onboarding2

import com.project.rbxproject.Onboarding.AdConsentFragment
import kotlinx.coroutines.delay

/** Waits 200 ms, then shows the consent sheet. */
class AdConsentDelayedCoroutine(private val fragment: AdConsentFragment) {

    suspend fun run() {
        // If the coroutine is cancelled during the pause, the sheet is never shown.
        delay(200L)
        fragment.showConsentSheet()
    }
}
