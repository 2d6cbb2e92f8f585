/*
 * Stores each list of beats with custom states from the custom-beat repository in the view model,
 * replacing the previous list.
 */
package app.viewmodel

import android.util.Log

class CollectMixesFlow(private val state: PlayPageViewModel) {
    suspend operator fun invoke() {
        state.beatCustomRepository.allCustomBeats.collect { beatsWithCustomStates ->
            Log.d("PlayPageViewModel", "ðŸŽ§ Collecting ${beatsWithCustomStates.size} beats with custom states")
            state.beatsWithCustomStates = beatsWithCustomStates
        }
    }
}
