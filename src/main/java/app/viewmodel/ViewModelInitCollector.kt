package app.viewmodel

import kotlinx.coroutines.delay

internal class ViewModelInitCollector(private val label: Int, private val viewModel: AmbientViewModel) {
    suspend fun collectConnectivity() {
            // isConnected is a StateFlow, which drops repeated values, so only real connectivity
            // changes are handled here.
            viewModel.networkMonitor.isConnected.collect { connected ->
                val previousValue = viewModel.onlineStatus.value
                viewModel.onlineStatus.value = connected
                if (previousValue == false && connected) {
                    // The collector suspends here, so the next connectivity value is handled only
                    // after this one-second pause.
                    delay(1000)
                }
            }
    }

}
