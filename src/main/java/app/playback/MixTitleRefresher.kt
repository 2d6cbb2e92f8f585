/*
 * Reads the first emitted mix list and puts the title of the mix that matches the playing mix into
 * the subtitle; nothing is written unless the state is PlayingMix.
 */
package app.playback

import app.audio3.PlayingMix
import com.project.rbxproject.MainActivity
import com.project.rbxproject.room.Mixes.MixObject
import kotlinx.coroutines.flow.first

class MixTitleRefresher(private val activity: MainActivity) {
    suspend fun invoke() {
        val mixes: List<MixObject> = activity.settingsViewModel.mixes.first()
        for (mix in mixes) {
            val mixId = mix.mixId ?: continue
            val state = activity.mixPlaybackCoordinator.stateView.value
            if (state is PlayingMix) {
                // The playing id is a string, so a non-numeric id becomes null and matches no mix.
                if (state.mixId.toIntOrNull() != mixId) {
                    continue
                }
                activity.binding.subtitleView.text = mix.mixTitle
            }
        }
    }
}
