package app.ui.callbacks

import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.delay
import app.sound.model.MixWithComponents

// Plays the chosen mix from the explore screen, then marks the first beat tap after a short delay.
class ExploreJumpIntoMixAction(private val fragment: ExploreFragment, private val mix: MixWithComponents) {
    suspend fun run() {
        // Set before playMix so the pending source is in place when the mix starts.
        fragment.hostViewModel.value.setPendingSource("explore_jump_into_a_mix")
        (fragment.activity as? MainActivity)?.playMix(mix)
        // The flag is still set after the delay even when nothing was played.
        delay(200L)
        fragment.isFirstBeatTap = true
    }
}
