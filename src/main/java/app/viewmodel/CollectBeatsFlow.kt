/*
 * Stores each list from the repository's beats flow in the view model, replacing the last one.
 */
package app.viewmodel

import android.util.Log

class CollectBeatsFlow(private val state: PlayPageViewModel) {
    suspend operator fun invoke() {
        state.mixRepository.beatsFlow.collect { beats ->
            Log.d("DEBUG_LIVE_SYNC", "UI Collector: Received ${beats.size} beats from repository.")
            state.beats = beats
        }
    }
}
