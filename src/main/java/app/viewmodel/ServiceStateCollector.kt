/*
 * Mirrors HomeViewModel connectivity into onlineStatus and reloads data on two transitions.
 * distinctUntilChanged drops repeated values, so each change is handled once, and collect handles
 * values one at a time.
 */
package app.viewmodel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ServiceStateCollector(private val viewModel: HomeViewModel,private val label: Int) {

    suspend fun run() {
                // Listen for connectivity changes
                viewModel.networkMonitor.isConnected.distinctUntilChanged().collect { connected ->
                    val previousValue = viewModel.onlineStatus.value

                    // Always update online status
                    viewModel.onlineStatus.value = connected

                    // Reload if we just came online from offline
                    if (previousValue == false && connected == true) {
                        // When the device goes from offline to online, it waits one second before
                        // reloading; any value that arrives meanwhile is handled only after the
                        // reload.
                        delay(1000)
                        viewModel.loadAllData()
                    } else if (previousValue == null && connected == false) {
                        // On the first value, while onlineStatus is still null, an offline start
                        // loads data at once; a first true value loads nothing here.
                        viewModel.loadAllData()
                    }
                }
    }
}
