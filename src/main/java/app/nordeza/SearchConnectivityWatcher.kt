/*
 * Calls drainPending on every connectivity change while collecting, suspending for as long as the
 * network flow runs.
 */
package app.nordeza

import kotlinx.coroutines.flow.distinctUntilChanged

class SearchConnectivityWatcher(
    private val viewModel: BeatSearchViewModel,
) {
    suspend operator fun invoke() {
        viewModel.networkMonitor.isConnected.distinctUntilChanged().collect {
            viewModel.drainPending()
        }
    }
}
