/*
 * Suspends while collecting the view model's sounds state into an AmbienceSoundsCollector built
 * with kind 3.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment

internal suspend fun AmbienceSoundsFragment.collectAmbienceSounds() {
    ambientViewModel.soundsState.collect(
        AmbienceSoundsCollector(this, 3)
    )
}
