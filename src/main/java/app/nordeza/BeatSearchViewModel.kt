/*
 * Filters the repository's search items by a debounced text query and publishes the matches, a
 * screen state and an offline flag as lazily started StateFlows. Query text goes through
 * parseQuery, which yields keyword flags, a frequency band or a plain frequency. matchTiers then
 * decides for each item whether any tier other than OTHER applies. Item loading starts in init, so
 * searchResults stays empty until the repository emits items. A selection stored in pendingSession
 * is consumed once by logSessionOutcome, which sends one analytics event.
 */
package app.nordeza

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.core.NetworkMonitor
import app.beatcustom.BeatCustomRepository
import app.repository.RecommendationRepository
import app.search.NordezaSearchItem
import java.util.Locale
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

class BeatSearchViewModel(
    private val nordezaRepository: RecommendationRepository,
    private val beatCustomRepository: BeatCustomRepository,
    private val mixpanelWrapper: AnalyticsTracker,
    private val networkMonitor: NetworkMonitor
) : ViewModel() {
    /**
     * Search text as typed and not debounced, so dispatchResult reacts to it at once while
     * searchResults waits 300 ms.
     */
    val mutableQuery = MutableStateFlow("")
    val query = mutableQuery.asStateFlow()
    /**
     * Selected position and filter flag only feed searchState here; neither of them changes
     * searchResults.
     */
    val mutableSelectedPosition = MutableStateFlow(0)
    val mutableFilterEnabled = MutableStateFlow(false)

    var hasLoggedSearch = false
    var hasLoggedResults = false

    /**
     * Tracks the pending search-result selection for the next session-beat-add outcome.
     * Consumed by [logSessionOutcome].
     */
    var pendingSession: SearchResultKey? = null

    /**
     * Logs the outcome of a session-beat add attempt for the pending selection.
     * Clears [pendingSession] regardless of success.
     *
     * @param selectedDurationSeconds The chosen duration; recorded only on success.
     * @param success true when the beat was successfully added to the session.
     */
    fun logSessionOutcome(selectedDurationSeconds: Int?, success: Boolean) {
        // Returns without tracking when nothing is pending, so a second call for the same
        // selection sends no event.
        val pending = pendingSession ?: return
        pendingSession = null
        val props = buildMap<String, Any?> {
            put("search_surface", "session_creation")
            put("outcome", if (success) "success" else "failure")
            put("search_query", pending.query)
            put("beat_id", pending.beatId)
            put("title", pending.beatTitle)
            put("beat_is_custom", pending.isCustom)
            put("matched_tiers", pending.tiersCsv)
            put("beat_position", pending.position)
            // A null duration leaves the key out even on success rather than sending null.
            if (success && selectedDurationSeconds != null) {
                put("selected_duration_seconds", selectedDurationSeconds)
            }
        }
        mixpanelWrapper.track("session_beat_add_outcome", props)
    }

    /**
     * Emits a new triple whenever any of the three inputs changes to a different value.
     */
    val searchState: Flow<Triple<String, Int, Boolean>> =
        combine(query, mutableSelectedPosition, mutableFilterEnabled) { text, selectedFilter, filterEnabled ->
            Triple(text, selectedFilter, filterEnabled)
        }.distinctUntilChanged()

    /**
     * True only while disconnected and no items are loaded; once items exist it stays false even
     * offline.
     */
    val showOfflineMessage: StateFlow<Boolean> =
        combine(networkMonitor.isConnected, nordezaRepository.searchItems.asStateFlow()) { isConnected, items ->
            !isConnected && items.isEmpty()
        }.stateIn(viewModelScope, SharingStarted.Lazily, false)

    /**
     * Starts item loading once per ViewModel; results reach the flows below through searchItems.
     */
    init {
        viewModelScope.launch {
            nordezaRepository.loadSearchItems()
        }
    }

    /**
     * Only the query is debounced; item changes pass at once, and mapLatest cancels an in-flight
     * filter when a newer pair arrives.
     */
    val searchResults: StateFlow<List<NordezaSearchItem>> =
        combine(
            query.debounce(300).distinctUntilChanged(),
            nordezaRepository.searchItems.asStateFlow()
        ) { text, items -> text to items }
            .mapLatest { (text, items) ->
                val normalized = text.trim().lowercase(Locale.ROOT)
                // Blank or whitespace-only text gives no results rather than every item.
                if (normalized.isEmpty()) {
                    emptyList()
                } else {
                    // parseQuery trims and lowercases on its own, while matchTiers gets the
                    // normalized text; for example, "  Alpha " becomes "alpha" for title matching.
                    val parsed = parseQuery(text)
                    // An item is kept if it matches any tier; the tiers do not order the results
                    // here.
                    items.filter { matchTiers(it, normalized, parsed) != setOf(MatchTier.OTHER) }
                }
            }
            .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    // IJ2: what the session beat search screen reads
    var abandonLogged = false
    var searchCompleted = false
    val analytics: AnalyticsTracker get() = mixpanelWrapper
    val beats: StateFlow<List<NordezaSearchItem>> get() = searchResults

    /** Loading until items exist; then empty for a blank query, no results, or content. */
    val dispatchResult: StateFlow<SearchUiState> =
        combine(query, searchResults, nordezaRepository.searchItems) { text, results, items ->
            when {
                // Blank text takes priority over loading, so an empty box shows EmptyState even
                // before items arrive; NoResults is reached only once items exist.
                text.isBlank() -> SearchUiState.EmptyState
                items.isEmpty() -> SearchUiState.LoadingState
                results.isEmpty() -> SearchUiState.NoResults(text)
                else -> SearchUiState.ContentState
            }
        }.stateIn(viewModelScope, SharingStarted.Lazily, SearchUiState.EmptyState)

    /** True when nothing can be searched at all (offline with no items). */
    val emptyResult: StateFlow<Boolean> get() = showOfflineMessage

    companion object {
        /**
         * Collects the tiers by which [item] matches the lowercased [query];
         * falls back to [MatchTier.OTHER] when none apply.
         */
        fun matchTiers(item: NordezaSearchItem, query: String, parsed: SearchQuery): Set<MatchTier> {
            // LinkedHashSet keeps tiers in insertion order and ignores repeats.
            val tiers = LinkedHashSet<MatchTier>()
            if (item is NordezaSearchItem.Beat) {
                val beat = item.beat
                val title = beat.title.lowercase(Locale.ROOT)
                val category = beat.categoryName.lowercase(Locale.ROOT)
                val description = beat.description.lowercase(Locale.ROOT)
                // Prefix and substring are exclusive: "alpha" against the title "alpha waves"
                // gives only TITLE_PREFIX.
                if (title.startsWith(query)) {
                    tiers.add(MatchTier.TITLE_PREFIX)
                } else if (title.contains(query)) {
                    tiers.add(MatchTier.TITLE_SUBSTRING)
                }
                val band = parsed.band
                // Exactly one rule applies, in priority order: solfeggio, pure tone, band, then
                // plain frequency.
                val inKeywordBundle = when {
                    // Solfeggio alone matches on category; with a band, the beat frequency must
                    // also fall within the band, both bounds inclusive.
                    parsed.isSolfeggio -> if (band == null) {
                        beat.categoryName.equals("Solfeggio", ignoreCase = true)
                    } else {
                        beat.beatFrequency >= band.lowFrequency && beat.beatFrequency <= band.highFrequency &&
                            beat.categoryName.equals("Solfeggio", ignoreCase = true)
                    }
                    parsed.isPureTone -> beat.beatFrequency == 0f
                    band != null -> beat.beatFrequency >= band.lowFrequency && beat.beatFrequency <= band.highFrequency
                    else -> {
                        // Query "10" gives frequency 10, so beats from 9.5 to 10.5 qualify; for
                        // "0.3" the lower bound clamps from -0.2 to 0.
                        val frequency = parsed.frequency
                        if (frequency == null) {
                            false
                        } else {
                            // Half a hertz either side of the requested frequency, never below zero
                            beat.beatFrequency >= (frequency - 0.5f).coerceAtLeast(0f) &&
                                beat.beatFrequency <= frequency + 0.5f
                        }
                    }
                }
                if (inKeywordBundle) {
                    tiers.add(MatchTier.KEYWORD_BUNDLE)
                }
                if (category.startsWith(query)) {
                    tiers.add(MatchTier.CATEGORY_PREFIX)
                } else if (category.contains(query)) {
                    tiers.add(MatchTier.CATEGORY_SUBSTRING)
                }
                // Description matches only count for queries containing a digit
                if (query.any { it.isDigit() } && description.contains(query)) {
                    tiers.add(MatchTier.DESCRIPTION_MATCH)
                }
            } else if (item is NordezaSearchItem.CustomBeat) {
                // Custom beats match only by title and the custom keyword, and the keyword is
                // recorded as CATEGORY_PREFIX.
                val title = item.beat.title.lowercase(Locale.ROOT)
                if (title.startsWith(query)) {
                    tiers.add(MatchTier.TITLE_PREFIX)
                } else if (title.contains(query)) {
                    tiers.add(MatchTier.TITLE_SUBSTRING)
                }
                if (parsed.isCustom) {
                    tiers.add(MatchTier.CATEGORY_PREFIX)
                }
            }
            // OTHER is returned alone, and the filter in searchResults treats that as no match.
            if (tiers.isEmpty()) {
                return setOf(MatchTier.OTHER)
            }
            return tiers
        }

        /**
         * Parses a search query into keyword flags, a frequency band and a plain frequency.
         * Keyword tokens must be at least three characters and a prefix of the keyword.
         */
        fun parseQuery(query: String): SearchQuery {
            // Splitting on single spaces can leave empty tokens from repeated spaces; the length
            // check keeps them from matching any keyword.
            val tokens = query.lowercase(Locale.ROOT).trim().split(" ")
            // Picks the first band in entries order whose keyword starts with some token of three
            // or more letters.
            val band = FrequencyBand.entries.firstOrNull { entry ->
                tokens.any { entry.keyword.startsWith(it) && it.length >= 3 }
            }
            // For example, "sol" and "solf" count, but "so" does not.
            val isSolfeggio = tokens.any { "solfeggio".startsWith(it) && it.length >= 3 }
            val isPureTone = tokens.any { "pure".startsWith(it) && it.length >= 3 }
            val isCustom = tokens.any { "custom".startsWith(it) && it.length >= 3 }
            // A bare positive number is taken as a frequency only when no keyword matched
            val frequency = if (band == null && !isSolfeggio && !isPureTone && !isCustom) {
                // Uses the whole trimmed query, so "10 hz" gives no frequency; zero and negative
                // numbers are dropped.
                query.trim().toFloatOrNull()?.takeIf { it > 0f }
            } else {
                null
            }
            return SearchQuery(isSolfeggio, isPureTone, isCustom, band, frequency)
        }
    }
}
