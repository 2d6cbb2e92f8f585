package app.onboarding2

import androidx.navigation.fragment.findNavController
import com.project.rbxproject.Onboarding.WhatOurListenersAreSayingObFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Waits briefly, then navigates on from the listeners screen. */
suspend fun CoroutineScope.showViewAfterDelay(fragment: WhatOurListenersAreSayingObFragment) {
    // This does nothing unless isAdded is true and the scope is active.
    if (fragment.isAdded && isActive) {
        // delay is cancellable, so cancelling during the wait skips the navigation.
        delay(200L)
        clearIfIdMatches(
            fragment.findNavController(),
            2131363359,
            2131361917
        )
    }
}
