/*
 * Serves as one suspend collector step for several flows, choosing its behavior by caseIndex and
 * casting source and the incoming value to the types that case expects. Case 0 turns a throwable
 * into a new card state, and case 1 wraps a scope holder and a collector. Cases 2 and 3 turn a
 * search query into a combined result flow and forward it with emitAll. For an empty query, those
 * two cases first reset view model state and then emit a fixed flow. Any other index treats source
 * as a suspend transform and emits its result.
 */
package app.callbacks2

import app.nordeza.BeatSearchTransform
import app.nordeza.BeatSearchViewModel
import app.nordeza.CombineFlow
import app.nordeza.FilteringFlow
import app.nordeza.KeywordFilter
import app.nordeza.SearchKeywords
import app.nordeza.SearchResultsMerger
import app.nordeza.SearchViewModel
import app.nordeza.SimpleFlow
import app.nordeza.ui.LazyValueProvider
import app.coroutines2.ScopeHolder
import app.feed.HomeViewModelScope
import app.feed.LoggedFlowCollector
import app.feed.RecentActivityList
import app.matching.QueryMatcher
import app.repository.NordezaSearchFilter
import app.repository.ZeroFrequencyFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import java.util.Locale

/**
 * Collector step shared by several flows: [caseIndex] picks the step, [source] is the object it works on.
 */
class SearchFlowState(
    private val caseIndex: Int,
    private val source: Any?
) : suspend (FlowCollector<Any?>, Any?) -> Unit {
    /**
     * The casts are not checked against caseIndex, so a source or value of the wrong type for the
     * chosen case throws ClassCastException.
     */
    override suspend fun invoke(collector: FlowCollector<Any?>, value: Any?) {
        when (caseIndex) {
            0 -> {
                val throwable = value as Throwable
                // The state comes from the view holder's state factory called with null, so
                // nothing from the throwable is passed into it.
                val uiState = MusicCardState((source as MusicCardViewHolder).stateFactory.create(null), null, null)
                // the message is read but not used
                throwable.message
                collector.emit(uiState)
            }
            1 -> {
                collector.emit(HomeViewModelScope(source as ScopeHolder, value as LoggedFlowCollector))
            }
            2 -> {
                val query = value as String
                val viewModel = source as SearchViewModel
                val flow: Flow<Any?>
                // An empty query resets the result count, the searching flag, the results list and
                // lastTitle before any flow is collected.
                if (query.isEmpty()) {
                    viewModel.resultCount.value = 0
                    viewModel.isSearching.value = false
                    viewModel.results.submit(emptyList<Any?>())
                    viewModel.lastTitle = null
                    flow = SimpleFlow(1, LoggedFlowCollector(SimpleFlow(1, RecentActivityList(emptyList<Any?>())), LazyValueProvider(5)))
                } else {
                    // The trimmed lowercase form goes to QueryMatcher and the merger, while
                    // keyword parsing and NordezaSearchFilter get the raw query.
                    val lowercase = query.lowercase(Locale.ROOT)
                    val trim = lowercase.trim()
                    val lastFrequency = viewModel.lastQuery
                    val parseKeywords = SearchViewModel.parseKeywords(query)
                    // When the previous query was exactly "solfeggio", the keywords are rebuilt
                    // with the solfeggio flag forced on and the other three fields kept.
                    val keywords = if (lastFrequency == "solfeggio") {
                        SearchKeywords(true, parseKeywords.isPureTone, parseKeywords.frequencyBand, parseKeywords.numericFrequency)
                    } else {
                        parseKeywords
                    }
                    val repository = viewModel.repository
                    val nordezaSearchFilter = NordezaSearchFilter(query, null, repository)
                    val searchFlow = SimpleFlow(nordezaSearchFilter)
                    val coroutineContext = Dispatchers.IO
                    // flowOn moves only the upstream text search onto Dispatchers.IO, so the
                    // combined flow is still collected in the caller's context.
                    val searchOnIo = searchFlow.flowOn(coroutineContext)
                    val band = keywords.frequencyBand
                    // Branch order gives solfeggio priority over pure tone, band and number. A
                    // solfeggio query with a band goes through FilteringFlow with the keywords,
                    // and one without a band takes the solfeggio items as they are.
                    val transformed = when {
                        keywords.isSolfeggio && band != null -> FilteringFlow(repository.solfeggioItems(), keywords, 0)
                        keywords.isSolfeggio -> repository.solfeggioItems()
                        keywords.isPureTone -> SimpleFlow(ZeroFrequencyFilter(repository, null)).flowOn(coroutineContext)
                        band != null -> repository.inRange(band.low, band.high)
                        else -> {
                            val center = keywords.numericFrequency
                            if (center != null) {
                                // A lone number becomes a window of plus or minus 0.5, clamped at
                                // zero. 432 gives 431.5 to 432.5, and 0.3 gives 0.0 to 0.8.
                                val low = center - 0.5f
                                repository.inRange(if (low < 0.0f) 0.0f else low, center + 0.5f)
                            } else {
                                SimpleFlow(1, emptyList<Any?>())
                            }
                        }
                    }
                    val queryMatcher = QueryMatcher(trim, lastFrequency)
                    val catalog = repository.catalog.asStateFlow()
                    val catalogFilter = FilteringFlow(catalog, queryMatcher, 1)
                    // combine waits until each of the three sources has emitted once. After that,
                    // every new emission from any of them reruns SearchResultsMerger with the
                    // latest values.
                    val combined = combine(searchOnIo, transformed, catalogFilter, SearchResultsMerger(viewModel, query, trim, keywords, null))
                    flow = SimpleFlow(0, combined)
                }
                collector.emitAll(flow)
            }
            3 -> {
                val query2 = value as String
                val viewModel = source as BeatSearchViewModel
                val flow: Flow<Any?>
                // On an empty query this case resets only the count and the searching flag, and
                // leaves the results list as it is.
                if (query2.isNotEmpty()) {
                    val lowercase2 = query2.lowercase(Locale.ROOT)
                    val trim2 = lowercase2.trim()
                    val parseQuery = BeatSearchViewModel.parseQuery(query2)
                    val repository2 = viewModel.repository
                    val nordezaSearchFilter2 = NordezaSearchFilter(query2, null, repository2)
                    val searchFlow2 = SimpleFlow(nordezaSearchFilter2)
                    val coroutineContext2 = Dispatchers.IO
                    val searchOnIo2 = searchFlow2.flowOn(coroutineContext2)
                    val band2 = parseQuery.frequencyBand
                    val transformed2 = when {
                        parseQuery.isSolfeggio && band2 != null -> FilteringFlow(repository2.solfeggioItems(), parseQuery, 2)
                        parseQuery.isSolfeggio -> repository2.solfeggioItems()
                        parseQuery.isPureTone -> SimpleFlow(ZeroFrequencyFilter(repository2, null)).flowOn(coroutineContext2)
                        band2 != null -> repository2.inRange(band2.low, band2.high)
                        else -> {
                            val center2 = parseQuery.numericFrequency
                            if (center2 != null) {
                                val low2 = center2 - 0.5f
                                repository2.inRange(if (low2 < 0.0f) 0.0f else low2, center2 + 0.5f)
                            } else {
                                SimpleFlow(1, emptyList<Any?>())
                            }
                        }
                    }
                    // "deep 40 hz" splits into deep, 40 and hz, and only deep is kept because the
                    // others are under three characters. hasDigit is true.
                    val hasDigit = trim2.any { it.isDigit() }
                    val words = trim2.split(" ").filter { it.length >= 3 }
                    val catalog2 = repository2.catalog.asStateFlow()
                    val keywordFilter2 = KeywordFilter(catalog2, trim2, hasDigit, words)
                    val updates = viewModel.preferences.updates
                    // Preference updates are a fourth combined source, so a settings change reruns
                    // BeatSearchTransform with the latest search values.
                    val combineFlow = CombineFlow(updates, parseQuery, trim2)
                    flow = combine(searchOnIo2, transformed2, keywordFilter2, combineFlow, BeatSearchTransform(viewModel, trim2, parseQuery, null))
                } else {
                    viewModel.resultCount.value = 0
                    viewModel.isSearching.value = false
                    flow = SimpleFlow(1, emptyList<Any?>())
                }
                collector.emitAll(flow)
            }
            else -> {
                // Any other index expects source to be a one-argument suspend function and emits
                // what it returns for the value.
                @Suppress("UNCHECKED_CAST")
                val transform = source as suspend (Any?) -> Any?
                collector.emit(transform(value))
            }
        }
    }
}
