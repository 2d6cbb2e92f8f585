/*
 * Exposes recommendations, custom beats and an offline-and-empty flag for the explore screen, and
 * refreshes recommendations from the server whenever the network reports it is connected.
 */
package app.nordeza

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.NetworkMonitor
import app.beatcustom.BeatCustomRepository
import app.repository.RecommendationRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ExploreViewModel(
        private val nordezaRepository: RecommendationRepository,
        beatCustomRepository: BeatCustomRepository,
        val networkMonitor: NetworkMonitor,
) : ViewModel() {

    val recommendationsFlow = nordezaRepository.recommendationsState.asStateFlow()

    val customBeats = beatCustomRepository.allCustomBeats

    /**
     * True only when offline and no recommendations exist yet, e.g. disconnected with a null state
     * gives true, while disconnected with cached recommendations gives false; it starts as false
     * and is computed once first collected.
     */
    val beatsState =
            combine(
                            networkMonitor.isConnected,
                            recommendationsFlow,
                    ) { isConnected, recommendations -> !isConnected && recommendations == null }
                    .stateIn(
                            viewModelScope,
                            SharingStarted.Lazily,
                            false,
                    )

    init {
        viewModelScope.launch {
            // Every emission of true triggers a refresh, so repeated connected signals refresh
            // again.
            networkMonitor.isConnected.collect { connected ->
                if (connected) nordezaRepository.refreshFromServer()
            }
        }
    }
}
