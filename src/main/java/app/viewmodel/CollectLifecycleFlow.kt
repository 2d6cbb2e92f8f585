/*
 * Runs the stuck-state check on every emission of the active request count.
 */
package app.viewmodel

import androidx.lifecycle.asFlow

class CollectLifecycleFlow(private val state: PlayPageViewModel) {
    suspend operator fun invoke() {
        state.activeRequestCount.asFlow().collect {
            state.checkStuckState()
        }
    }
}
