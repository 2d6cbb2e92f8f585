package app.repository

import com.project.rbxproject.Data.NordezaDataObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Loads the full list of nordeza objects on the default dispatcher and emits it.
 */
private class NordezaListFetch(
    private val repository: RecommendationRepository,
) {
    suspend fun fetch(pending: FlowCollector<List<NordezaDataObject>>) {
        // Only the refresh runs on Default. emit then runs back in the collector's context, as
        // Flow requires.
        val beats = withContext(Dispatchers.Default) { repository.refreshFromServer() }
        pending.emit(beats)
    }
}
