package app.ui.callbacks

import app.sound.model.MixWithComponents
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.delay

/** Starts a tapped jump-into-a-mix card, then lets the next tap through. */
class JumpIntoMixCoroutine(private val fragment: ExploreFragment, private val mix: MixWithComponents) {
    suspend fun run() {
        (fragment.activity as? MainActivity)?.playMix(mix, "explore_jump_into_a_mix", null)
        delay(200L)
        fragment.mixClickEnabled = true
    }
}
