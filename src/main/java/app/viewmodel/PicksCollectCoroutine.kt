/*
 * Keeps the explore picks in step with the catalog and with connectivity. observeNetworkStatus
 * reloads Nordeza data whenever the network turns online. refreshPicks re-resolves the current
 * sleepBeats picks against the latest brainwave catalog before calling loadAll.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import com.project.rbxproject.Data.NordezaDataObject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

public suspend fun ExploreViewModel.observeNetworkStatus() {
    networkMonitor.networkStatus
        .distinctUntilChanged()
        .filter { it }
        .collect {
            // With distinctUntilChanged and the filter, a reload starts on the first true value or
            // on each false-to-true change. Each reload runs in its own coroutine, so collection
            // is not held up.
            viewModelScope.launch { reloadNordezaData() }
        }
}

public suspend fun ExploreViewModel.refreshPicks() {
    val picks = sleepBeats.value
    // With no picks there is nothing to re-resolve, so only loadAll runs.
    if (picks == null) {
        loadAll()
        return
    }
    val catalog = nordezaRepository.getAllBrainwaves()
    var resolved: List<NordezaDataObject>? = picks
    // Re-resolve the picks against the current catalog; drop them if any pick is missing
    if (catalog.isNotEmpty()) {
        val byId = catalog.associateBy { it.id }
        val matched = picks.mapNotNull { byId[it.id] }
        // All or nothing: with picks A, B, C and a catalog holding only A and C, matched has size
        // 2 and sleepBeats becomes null. An empty catalog keeps the old picks unchanged.
        resolved = if (matched.size == picks.size) matched else null
    }
    sleepBeats.value = resolved
    loadAll()
}
