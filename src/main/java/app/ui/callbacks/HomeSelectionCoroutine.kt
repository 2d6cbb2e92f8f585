/*
 * Selects the rail by id and plays the mix through a MainActivity host. Only after a 200 ms pause
 * does it set shouldRequestData.
 */
package app.ui.callbacks

import app.sound.model.MixWithComponents
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.HomeFragment
import kotlinx.coroutines.delay

public suspend fun HomeFragment.homeCoroutine(rail: RailType, mix: MixWithComponents?) {
    this.mixesViewModel.selectRail(rail.id)
    (this.requireActivity() as? MainActivity)?.playMix(mix)
    delay(200)
    this.shouldRequestData = true
}
