/*
 * Filters the repository's loaded recommendations against typed text. Text in queryState is
 * debounced by 300 ms, then passed through parseKeywords and matchReasons into paged results.
 * fetchSuggestions applies the same filter immediately and writes to resultsState. An item is kept
 * when matchReasons returns any reason other than OTHER. Separately, the view model asks the
 * repository for its remote snapshot whenever the network is up and no recommendations are loaded.
 */
package app.nordeza

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.analytics.AnalyticsTracker
import app.core.NetworkMonitor
import app.repository.RecommendationRepository
import app.viewmodel.PlayPageViewModel
import com.project.rbxproject.Data.NordezaDataObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SearchViewModel(
    val nordezaRepository: RecommendationRepository,
    val mixpanelWrapper: AnalyticsTracker,
    val networkMonitor: NetworkMonitor,
) : ViewModel() {

    val queryState = MutableStateFlow("")
    val queryStateFlow = queryState.asStateFlow()
    val countState = MutableStateFlow(0)
    val loadingState = MutableStateFlow(false)
    val resultsState = MutableStateFlow<List<NordezaDataObject>>(emptyList())

    var lastQuery: String? = null
    var lastCategory: String? = null
    var lastTitle: String? = null
    var wasSynced = false
    var wasSearching = false

    /**
     * Emits only when the triple actually changes. countState is written by searchResults, so the
     * count follows the debounced query rather than every keystroke.
     */
    val uiState: Flow<Triple<String, Int, Boolean>> =
        combine(queryStateFlow, countState, loadingState) { query, count, loading ->
            Triple(query, count, loading)
        }.distinctUntilChanged()

    // True while connected and no recommendations have been loaded yet.
    val needsRemoteLoad: StateFlow<Boolean> =
        combine(networkMonitor.isConnected, nordezaRepository.recommendationsState.asStateFlow()) { isConnected, recommendations ->
            isConnected && recommendations.isEmpty()
        }.stateIn(viewModelScope, SharingStarted.Lazily, false)

    /**
     * needsRemoteLoad starts lazily, so this collector is what activates it. Each switch to true,
     * such as reconnecting while the list is still empty, triggers another load.
     */
    init {
        viewModelScope.launch {
            needsRemoteLoad.collect { needsLoad ->
                if (needsLoad) nordezaRepository.loadRemoteSnapshot()
            }
        }
    }

    /**
     * Recomputes whenever the settled query or the recommendation list changes. mapLatest cancels
     * a filtering pass that a newer pair overtakes, and cachedIn shares the paged data across
     * collectors within viewModelScope.
     */
    val searchResults: Flow<PagingData<NordezaDataObject>> =
        combine(
            queryStateFlow.debounce(300L).distinctUntilChanged(),
            nordezaRepository.recommendationsState.asStateFlow(),
        ) { query, recommendations -> query to recommendations }
            .mapLatest { (query, recommendations) ->
                val normalizedQuery = query.trim().lowercase()
                val keywords = parseKeywords(query)
                // A query that is blank after trimming yields no matches and a count of 0, not
                // every item.
                val matches = if (normalizedQuery.isEmpty()) {
                    emptyList()
                } else {
                    recommendations.filter { MatchReason.OTHER !in matchReasons(it, normalizedQuery, keywords) }
                }
                // This sets the count that uiState reports, and it happens only after the
                // debounce.
                countState.value = matches.size
                PagingData.from(matches)
            }
            .cachedIn(viewModelScope)

    /**
     * Fills [resultsState] with the beats that match [query], as [searchResults] filters them; a
     * blank query gives no results. Runs at once for each typed text.
     */
    @Suppress("UNUSED_PARAMETER")
    fun fetchSuggestions(query: String, playViewModel: PlayPageViewModel) {
        val normalizedQuery = query.trim().lowercase()
        val keywords = parseKeywords(query)
        val matches = if (normalizedQuery.isEmpty()) emptyList() else
            nordezaRepository.recommendationsState.value.filter { MatchReason.OTHER !in matchReasons(it, normalizedQuery, keywords) }
        resultsState.value = matches
    }

    companion object {
        /**
         * Splits on single spaces, and a token counts when it is a prefix of a keyword at least
         * three characters long: "sol" selects solfeggio, "so" does not.
         */
        fun parseKeywords(query: String): SearchKeywords {
            val tokens = query.lowercase().trim().split(" ")
            // Takes the first band, in declaration order, whose keyword starts with any token.
            val freqBand = FrequencyBand.entries.firstOrNull { band ->
                tokens.any { token -> band.keyword.startsWith(token) && token.length >= 3 }
            }
            val isSolfeggio = tokens.any { token -> "solfeggio".startsWith(token) && token.length >= 3 }
            val isPureTone = tokens.any { token -> "pure".startsWith(token) && token.length >= 3 }
            // A number is read only when no keyword matched, and the whole trimmed query must
            // parse. So "432" gives 432.0, while "432 hz" gives null, and zero or negative values
            // also give null.
            val numericToken = if (freqBand == null && !isSolfeggio && !isPureTone)
                query.trim().toFloatOrNull()?.takeIf { it > 0f } else null
            return SearchKeywords(isSolfeggio, isPureTone, freqBand, numericToken)
        }

        /**
         * Collects every way obj matches a query the caller has already trimmed and lowercased.
         * Title and category each add at most one reason, with prefix taking precedence over
         * substring.
         */
        fun matchReasons(obj: NordezaDataObject, query: String, parsedTokens: SearchKeywords): Set<MatchReason> {
            val all = mutableSetOf<MatchReason>()
            val titleLc = obj.title.lowercase()
            val catLc = obj.categoryName.lowercase()
            val descLc = obj.description.lowercase()

            when {
                titleLc.startsWith(query) -> all.add(MatchReason.TITLE_PREFIX)
                titleLc.contains(query) -> all.add(MatchReason.TITLE_SUBSTRING)
            }

            // Keyword checks are exclusive and run in this order: solfeggio, pure tone, band,
            // number. Only the first one that applies decides the result.
            val keywordMatch: Boolean = when {
                parsedTokens.isSolfeggio -> {
                    val freq = parsedTokens.frequencyBand
                    if (freq != null) {
                        // With both solfeggio and a band, the item must be in the Solfeggio
                        // category and have a beat frequency inside the band's inclusive range.
                        obj.beatFrequency in freq.lowFrequency..freq.highFrequency &&
                            obj.categoryName.equals("Solfeggio", ignoreCase = true)
                    } else {
                        obj.categoryName.equals("Solfeggio", ignoreCase = true)
                    }
                }
                parsedTokens.isPureTone -> obj.beatFrequency == 0f
                parsedTokens.frequencyBand != null -> {
                    obj.beatFrequency in parsedTokens.frequencyBand.lowFrequency..parsedTokens.frequencyBand.highFrequency
                }
                parsedTokens.numericFrequency != null -> {
                    val target = parsedTokens.numericFrequency
                    // Accepts values within 0.5 of the target, clamped at 0. Query 432 accepts
                    // 431.5 to 432.5; query 0.3 accepts 0.0 to 0.8.
                    obj.beatFrequency in (target - 0.5f).coerceAtLeast(0f)..(target + 0.5f)
                }
                else -> false
            }
            if (keywordMatch) all.add(MatchReason.KEYWORD_BUNDLE)

            when {
                catLc.startsWith(query) -> all.add(MatchReason.CATEGORY_PREFIX)
                catLc.contains(query) -> all.add(MatchReason.CATEGORY_SUBSTRING)
            }

            // The description is searched only when the query contains a digit, so plain words
            // never match on description text.
            val numericQuery = if (query.any { it.isDigit() }) query else null
            if (numericQuery != null && descLc.contains(numericQuery)) {
                all.add(MatchReason.DESCRIPTION_MATCH)
            }

            // A set holding only OTHER is how callers detect that nothing matched.
            if (all.isEmpty()) return setOf(MatchReason.OTHER)
            return all
        }
    }
}
