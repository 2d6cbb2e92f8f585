/*
 * Loads beats per search category into one state flow each and tracks the selected pure tone.
 * Calling loadCategory registers a category; each call refreshes from the server and publishes
 * that category's non-pure-tone beats, leaving the flow null when nothing came back. Two
 * collectors call loadCategory again for every registered category whenever the repository state
 * changes or the network reconnects, and since loaded categories return at once, only still-null
 * ones are fetched again. PureToneSelector writes into selectionsByCategory and selectedBeat.
 */
package app.nordeza

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.NetworkMonitor
import app.repository.RecommendationRepository
import com.project.rbxproject.Data.NordezaDataObject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SearchCategoryState(
        val nordezaRepository: RecommendationRepository,
        private val networkMonitor: NetworkMonitor,
) : ViewModel() {

    /**
     * A null value means the category is registered but not loaded yet.
     */
    val beatsByCategory = mutableMapOf<String, MutableStateFlow<List<NordezaDataObject>?>>()
    val selectionsByCategory = mutableMapOf<String, MutableStateFlow<PureToneResult?>>()
    /**
     * True only while offline with no recommendations loaded, starting as false until first
     * collected.
     */
    val combinedState =
            combine(
                    networkMonitor.isConnected,
                    nordezaRepository.recommendationsState.asStateFlow(),
            ) { isConnected, recommendations -> !isConnected && recommendations == null }
                    .stateIn(
                            viewModelScope,
                            SharingStarted.Lazily,
                            false,
                    )

    init {
        // Categories still without results are retried when the repository state changes
        viewModelScope.launch {
            nordezaRepository.recommendationsState.collect {
                // The keys are copied first so iteration runs over a snapshot of the categories
                // registered at this moment.
                beatsByCategory.keys.toList().forEach { category -> loadCategory(category) }
            }
        }

        // Retry categories that failed to load once the network returns
        viewModelScope.launch {
            networkMonitor.isConnected.collect { connected ->
                if (connected) {
                    beatsByCategory.keys.toList().forEach { category -> loadCategory(category) }
                }
            }
        }
    }

    /**
     * Holds the most recently chosen pure tone, or null when the last lookup found none.
     */
    val selectedBeat = MutableStateFlow<NordezaDataObject?>(null)

    /**
     * Safe to call repeatedly: it only fetches while the category's flow is still null.
     */
    fun loadCategory(category: String) {
        val flow = beatsByCategory.getOrPut(category) { MutableStateFlow(null) }
        if (flow.value != null) return // Already loaded

        viewModelScope.launch {
            val all = nordezaRepository.refreshFromServer()
            if (all.isEmpty()) return@launch // Nothing loaded → leave null so a later call retries

            // 1. EXACT MATCH + 2. HIDDEN TONE RULE
            val filtered =
                    all.filter {
                        it.categoryName == category &&
                                it.beatFrequency != 0f // Always hide pure tones in results
                    }

            // An empty filtered list is non-null, so such a category counts as loaded and is not
            // retried.
            flow.value = filtered
        }
    }
}
