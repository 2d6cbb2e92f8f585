/*
 * Waits 300 ms, then checks whether the mix whose title changed is the one currently playing. If
 * it is, it replaces the coordinator's PlayingMix with a copy carrying the new title and posts
 * that title to the view model. The loading flag is cleared in every case.
 */
package app.ui.callbacks

import app.audio3.PlayingMix
import com.project.rbxproject.room.Mixes.MixObject
import com.project.rbxproject.ui.fragments.MixFragment
import kotlinx.coroutines.delay

class MixTitleUpdater(
    val mixObject: MixObject,
    val fragment: MixFragment
) {

    suspend fun run() {
        delay(300)
        run {
            val mixId = mixObject.mixId
            // A null title becomes an empty string.
            val title = mixObject.mixTitle ?: ""
            if (mixId != null) {
                val coordinator = fragment.mixPlaybackCoordinator
                val current = coordinator.state.value

                if (current is PlayingMix) {
                    // PlayingMix keeps the id as a String; a non-numeric id gives null and never
                    // matches.
                    val playingId = current.mixId.toIntOrNull()
                    if (playingId != null && playingId == mixId) {
                        val updated = PlayingMix(
                            mixId = current.mixId,
                            playbackHash = current.playbackHash,
                            isRemote = current.isRemote,
                            title = title,
                            components = current.components
                        )
                        coordinator.state.value = updated
                        fragment.mixViewModel.mixTitle.postValue(title)
                    }
                }
            }
            // This is reached even when mixId is null or the mix is not playing.
            fragment.mixViewModel.isLoading.value = false
        }
    }
}
