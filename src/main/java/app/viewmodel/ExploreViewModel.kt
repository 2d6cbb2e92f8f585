/*
 * Supplies the Explore screen's data. It provides a fixed header of feature tiles, one nullable
 * StateFlow per beat category, mixes paired with pro access, and insight quotes paired with their
 * sync time. Construction launches the first loads in viewModelScope, runs the category rows one
 * after another through loadAll, and watches the network so that later reconnections can
 * re-request content. Every category loader that goes through fetchBeatsForTags shares
 * fetchedBeatIds, so the order of the loads decides which section gets a given beat. The class
 * also acts as a SavedStateStore, keeping adapter states in memory for as long as the ViewModel
 * lives.
 */
package app.viewmodel

import android.os.Parcelable
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AppCacheManager
import app.belrenia.BelreniaCatalog
import app.core.NetworkMonitor
import app.popularity.SoundLibrary
import app.repository.FirestoreAmbientRepo
import app.repository.FirestoreInsightsRepository
import app.repository.MixRepository
import app.repository.RecommendationRepository
import app.repository.SubscriptionRepository2
import app.sectionlist.SavedStateStore
import app.sound.model.FeatureItem
import app.sound.model.FeatureType
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

class ExploreViewModel internal constructor(
    internal val firestoreMixRepository: MixRepository,
    private val nordezaRepository: RecommendationRepository,
    ambientSoundRepository: FirestoreAmbientRepo,
    internal val insightsRepository: FirestoreInsightsRepository,
    private val resourceManager: SoundLibrary,
    belreniaUseCaseLayer: BelreniaCatalog,
    private val networkMonitor: NetworkMonitor,
    private val appLanguageChanges: AppCacheManager,
    subscriptionRepositoryInterface: SubscriptionRepository2
) : ViewModel(), SavedStateStore {
    /**
     * Exposes the monitor's connectivity flow as it is, without copying its state into this class.
     */
    val networkStatus = networkMonitor.isConnected

    // simple in-memory store for adapter saved states (survives config changes)
    private val savedStateMap = mutableMapOf<String, Parcelable>()

    // IDs already shown in a section, so other sections don't repeat them
    internal val fetchedBeatIds = mutableSetOf<String>()

    /**
     * Property initializers and init blocks run in declaration order, so this block runs before
     * any of the beat flows below exist. It only touches resourceManager, which the constructor
     * has already set.
     */
    init {
        viewModelScope.launch { refreshSoundsNeedingDownload() }
    }

    /**
     * Returns null for a key that was never saved. Entries survive configuration changes because
     * the ViewModel does, but they are lost when the process ends.
     */
    override fun getSavedState(key: String): Parcelable? {
        return savedStateMap[key]
    }

    /**
     * Saving the same key again replaces the earlier state.
     */
    override fun saveState(key: String, state: Parcelable) {
        savedStateMap[key] = state
    }

    // --- Loaded data
    val headerState: StateFlow<Map<String, List<FeatureItem>>> = MutableStateFlow(
        mapOf(
            "explore_feature_header" to listOf(
                FeatureItem(R.drawable.beats_tile, FeatureType.BEATS, false),
                FeatureItem(R.drawable.belrenia_tile, FeatureType.BELRENIA, false),
                FeatureItem(R.drawable.mixes_tile, FeatureType.MIXES, false),
                FeatureItem(R.drawable.tracks_tile, FeatureType.TRACKS, true),
                FeatureItem(R.drawable.insights_tile, FeatureType.INSIGHTS, false),
                FeatureItem(R.drawable.guides_tile, FeatureType.GUIDES, false)
            )
        )
    ).asStateFlow()

    /**
     * Each category flow starts at null and is written only when a load returns a non-empty list.
     * Null therefore means "not loaded yet, failed, or found nothing", and the recovery path keys
     * off that state.
     */
    private val _sleepBeats = MutableStateFlow<List<NordezaDataObject>?>(null)
    val sleepBeatsFlow: StateFlow<List<NordezaDataObject>?> = _sleepBeats.asStateFlow()

    private val _topRankedBeats = MutableStateFlow<List<NordezaDataObject>?>(null)
    val topRankedBeatsFlow: StateFlow<List<NordezaDataObject>?> = _topRankedBeats.asStateFlow()

    private val _focusBeats = MutableStateFlow<List<NordezaDataObject>?>(null)
    val focusBeatsFlow: StateFlow<List<NordezaDataObject>?> = _focusBeats.asStateFlow()

    private val _meditationBeats = MutableStateFlow<List<NordezaDataObject>?>(null)
    val meditationBeatsFlow: StateFlow<List<NordezaDataObject>?> = _meditationBeats.asStateFlow()

    private val _healBeats = MutableStateFlow<List<NordezaDataObject>?>(null)
    val healBeatsFlow: StateFlow<List<NordezaDataObject>?> = _healBeats.asStateFlow()

    private val _moodBeats = MutableStateFlow<List<NordezaDataObject>?>(null)
    val moodBeatsFlow: StateFlow<List<NordezaDataObject>?> = _moodBeats.asStateFlow()

    private val _mindBeats = MutableStateFlow<List<NordezaDataObject>?>(null)
    val mindBeatsFlow: StateFlow<List<NordezaDataObject>?> = _mindBeats.asStateFlow()

    private val _bodyBeats = MutableStateFlow<List<NordezaDataObject>?>(null)
    val bodyBeatsFlow: StateFlow<List<NordezaDataObject>?> = _bodyBeats.asStateFlow()

    private val _pureToneBeats = MutableStateFlow<List<NordezaDataObject>?>(null)
    val pureToneBeatsFlow: StateFlow<List<NordezaDataObject>?> = _pureToneBeats.asStateFlow()

    private val _spiritBeats = MutableStateFlow<List<NordezaDataObject>?>(null)
    val spiritBeatsFlow: StateFlow<List<NordezaDataObject>?> = _spiritBeats.asStateFlow()

    private val _releaseBeats = MutableStateFlow<List<NordezaDataObject>?>(null)
    val releaseBeatsFlow: StateFlow<List<NordezaDataObject>?> = _releaseBeats.asStateFlow()

    /**
     * Unlike the category flows, this one is never null: it starts empty and falls back to empty
     * when a load fails.
     */
    private val _recommendedBeats = MutableStateFlow<List<NordezaDataObject>>(emptyList())

    /**
     * This block must stay below the flow declarations it writes to. A coroutine that runs up to
     * its first suspension during construction would otherwise find those backing fields still
     * uninitialized.
     */
    init {
        viewModelScope.launch { loadRecommendedItemsLegacy() }
        viewModelScope.launch { loadSleepBeats() }
        // Below _topRankedBeats too: with the beats already loaded it sets the value before any suspension.
        viewModelScope.launch { loadTopRankedBeats() }
        // The insights row's quotes (RefreshInsightsJob, which nothing started: the row stayed empty).
        viewModelScope.launch { RefreshInsightsJob(this@ExploreViewModel) }
        // The category rows (loadAll, which only a reconnection started: Explore's category sections stayed empty).
        loadAll()
        // Each return of the network (the start's value dropped) re-requests what stayed empty: NetworkRecoveryJob.
        viewModelScope.launch { networkStatus.drop(1).collect { if (it) NetworkRecoveryJob(this@ExploreViewModel) } }
    }

    /**
     * System.nanoTime is monotonic but has no fixed origin, so this value is only meaningful as a
     * difference from another nanoTime reading in the same process.
     */
    val createdAtNanos: Long = System.nanoTime()

    /**
     * combine emits only after both sources have produced a value. Until then this is null;
     * SharingStarted.Eagerly starts collecting at construction even when no UI is observing.
     */
    val mixesWithAccessState = combine(
        firestoreMixRepository.mixesFlow.asStateFlow(),
        subscriptionRepositoryInterface.hasProFlow) { mixesList, hasPro ->
        Pair(mixesList, hasPro)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Lazily delays collection until the first subscriber arrives and then keeps it running for
     * the life of viewModelScope. The value stays null until both the quotes and the timestamp
     * have emitted.
     */
    val insightsState = combine(
        insightsRepository.quotesFlow,
        insightsRepository.syncTimestamp
    ) { quotes, timestamp ->
        // Return both the quotes list and the timestamp
        Pair(quotes, timestamp)
    }.stateIn(viewModelScope, SharingStarted.Lazily, null)

    /**
     * Holds the catalog's state as it was read at construction.
     */
    private val belreniaState = MutableStateFlow(belreniaUseCaseLayer.state)

    /**
     * The range is inclusive, so this picks one of six values from 0 to 5. It is chosen once per
     * ViewModel instance and so stays the same across configuration changes.
     */
    private var randomIndex: Int = (0..5).random()

    /** The breathing card to show first: the random start, then the card last tapped (ExploreItemClickListener). */
    var selectedIndex: Int
        get() = randomIndex
        set(value) { randomIndex = value }

    /** Likes or unlikes the quote of an insight card; [wasLiked] is the state the card showed before the tap. */
    fun toggleQuoteLike(quoteId: String, wasLiked: Boolean) {
        // Reads the like state currently held by the repository and falls back to wasLiked when
        // the quote is not in the list. The repository is called only when that state still
        // matches what the card showed.
        viewModelScope.launch {
            val current = insightsRepository.quotesFlow.value.firstOrNull { it.quoteId == quoteId }?.isLikedByUser ?: wasLiked
            if (current == wasLiked) insightsRepository.fetchQuoteBody(quoteId)
        }
    }

    /// Load beats for a category: first by goal, then by the given tags; picks up to 5 not yet shown
    suspend fun fetchBeatsForTags(category: String, tags: Array<String>): List<NordezaDataObject> {
        // Every call fetches the full beat list again, so each category load makes its own server
        // request.
        val allBeats = nordezaRepository.refreshFromServer()
        // The goal match uses the lowercase category, while the tags passed for the fallback path
        // are used exactly as given.
        val byGoal = allBeats.filter { it.goals.contains(category) }

        val candidates = if (byGoal.isNotEmpty()) {
            byGoal
        } else {
            // Tag results are concatenated as they come. A beat that appears under two tags can
            // therefore appear twice among the candidates, because only already-recorded IDs are
            // filtered out below.
            tags.flatMap { nordezaRepository.brainwavesByCategory(it) }
        }

        // Remove pure tones and already fetched beats, then randomly select 5
        val selectedBeats = candidates
            .filter { !it.id.contains("_pure_tone") && !fetchedBeatIds.contains(it.id) }
            .shuffled()
            .take(5)

        // Recording the IDs here is what stops later sections from picking the same beats.
        // Example: 12 candidates, 2 of them pure tones and 3 already shown, leave 7; 5 of those
        // are picked at random and added to the set. With 3 left, all 3 would be returned.
        fetchedBeatIds.addAll(selectedBeats.map { it.id })
        return selectedBeats
    }

    internal suspend fun loadBodyBeats() {
        try {
            val beats = fetchBeatsForTags("body", arrayOf("Body"))
            if (beats.isNotEmpty()) {
                _bodyBeats.value = beats
            }
            beats.size
        } catch (e: Exception) {
            Log.e(TAG, "Error loading body beats", e)
        }
    }

    /**
     * Unlike the other category loaders, this one has a guard, so a repeated call keeps the first
     * result instead of drawing new beats.
     */
    internal suspend fun loadSleepBeats() {
        // Already loaded: only mark its beats as shown
        if (_sleepBeats.value != null) {
            // Re-adding the IDs is harmless because fetchedBeatIds is a set, and it keeps these
            // beats excluded from any sections that load after this call.
            _sleepBeats.value?.forEach { fetchedBeatIds.add(it.id) }
            return
        }
        try {
            val beats = fetchBeatsForTags("sleep", arrayOf("Sleep"))
            if (beats.isNotEmpty()) {
                _sleepBeats.value = beats
            }
            beats.size
        } catch (e: Exception) {
            Log.e(TAG, "Error loading fall asleep beats", e)
            try {
                // The fallback path skips fetchBeatsForTags, so it neither excludes already-shown
                // beats nor records its own IDs. Matching ignores case, and at most 3 beats are
                // kept, in server order.
                val fallback = nordezaRepository.refreshFromServer()
                    .filter {
                        it.title.contains("sleep", true) ||
                            it.description.contains("sleep", true) ||
                            it.title.contains("relax", true)
                    }
                    .take(3)
                if (fallback.isNotEmpty()) {
                    _sleepBeats.value = fallback
                }
                fallback.size
            } catch (e: Exception) {
                Log.e(TAG, "Fallback also failed for fall asleep beats", e)
            }
        }
    }

    internal suspend fun loadFocusBeats() {
        try {
            val beats = fetchBeatsForTags("focus", arrayOf("Focus"))
            if (beats.isNotEmpty()) {
                _focusBeats.value = beats
            }
            beats.size
        } catch (e: Exception) {
            Log.e(TAG, "Error loading focus beats", e)
        }
    }

    internal suspend fun loadHealBeats() {
        try {
            val beats = fetchBeatsForTags("heal", arrayOf("Heal"))
            if (beats.isNotEmpty()) {
                _healBeats.value = beats
            }
            beats.size
        } catch (e: Exception) {
            Log.e(TAG, "Error loading healing beats", e)
        }
    }

    internal suspend fun loadRecommendedItemsLegacy() {
        try {
            // Takes only the first list the flow emits. An empty list is stored as well, unlike in
            // the category loaders.
            val items = nordezaRepository.getAllBeatsFlow().first()
            items.size
            _recommendedBeats.value = items
        } catch (e: Exception) {
            Log.e(TAG, "Error retrieving recommended items (legacy)", e)
            _recommendedBeats.value = emptyList()
        }
    }

    internal suspend fun loadMeditationBeats() {
        try {
            val beats = fetchBeatsForTags("meditate", arrayOf("Meditate"))
            if (beats.isNotEmpty()) {
                _meditationBeats.value = beats
            }
            beats.size
        } catch (e: Exception) {
            Log.e(TAG, "Error loading meditation beats", e)
        }
    }

    internal suspend fun loadMindBeats() {
        try {
            val beats = fetchBeatsForTags("mind", arrayOf("Mind"))
            if (beats.isNotEmpty()) {
                _mindBeats.value = beats
            }
            beats.size
        } catch (e: Exception) {
            Log.e(TAG, "Error loading mind beats", e)
        }
    }

    internal suspend fun loadMoodBeats() {
        try {
            val beats = fetchBeatsForTags("mood", arrayOf("Mood"))
            if (beats.isNotEmpty()) {
                _moodBeats.value = beats
            }
            beats.size
        } catch (e: Exception) {
            Log.e(TAG, "Error loading mood beats", e)
        }
    }

    internal suspend fun loadReleaseBeats() {
        try {
            val beats = fetchBeatsForTags("release", arrayOf("396", "417"))
            if (beats.isNotEmpty()) {
                _releaseBeats.value = beats
            }
            beats.size
        } catch (e: Exception) {
            Log.e(TAG, "Error loading release beats", e)
        }
    }

    /// Load Pure Tones from Solfeggio frequencies
    internal suspend fun loadPureTones() {
        try {
            // Pure tones bypass fetchBeatsForTags: there is no cap of 5, no exclusion of shown
            // IDs, and no recording of IDs. They are sorted by the ID string, so ordering is
            // lexicographic rather than numeric.
            val pureTones = nordezaRepository.refreshFromServer()
                .filter { it.id.contains("_pure_tone") }
                .sortedBy { it.id }
            if (pureTones.isNotEmpty()) {
                _pureToneBeats.value = pureTones
            }
            pureTones.size
        } catch (e: Exception) {
            Log.e(TAG, "Error loading solfeggio pure tones", e)
        }
    }

    internal suspend fun loadSpiritBeats() {
        try {
            // The tag strings are used only when no beat lists "spirit" among its goals.
            val beats = fetchBeatsForTags("spirit", arrayOf("852", "963"))
            if (beats.isNotEmpty()) {
                _spiritBeats.value = beats
            }
            beats.size
        } catch (e: Exception) {
            Log.e(TAG, "Error loading spirit beats", e)
        }
    }

    internal suspend fun loadTopRankedBeats() {
        try {
            // Top-ranked beats come from their own repository call and do not take part in the
            // cross-section exclusion through fetchedBeatIds.
            val beats = nordezaRepository.getTopRankedBeats()
            if (beats.isNotEmpty()) {
                _topRankedBeats.value = beats
            }
            beats.size
        } catch (e: Exception) {
            Log.e(TAG, "Error loading top ranked beats", e)
            try {
                // On failure, this falls back to the first 3 beats of the first emitted list, in
                // the order the repository returns them.
                val fallback = nordezaRepository.getAllBeatsFlow().first()
                if (fallback.isNotEmpty()) {
                    _topRankedBeats.value = fallback.take(3)
                }
                fallback.size
            } catch (e: Exception) {
                Log.e(TAG, "Fallback also failed for top ranked beats", e)
            }
        }
    }

    private suspend fun refreshSoundsNeedingDownload() {
        try {
            // The download status is refreshed before the list of sounds needing a download is
            // read, so the list reflects the refreshed state.
            resourceManager.refreshDownloadStatus()
            resourceManager.soundsNeedingDownload().size
        } catch (e: Exception) {
            Log.e(TAG, "Error refreshing sounds needing download", e)
        }
    }

    /// Function to load all content
    fun loadAll() {
        // The loads run sequentially in one coroutine, so focus picks first and release last from
        // whatever fetchedBeatIds still allows. A failure in one loader is caught inside it, and
        // the loaders after it still run.
        viewModelScope.launch {
            loadFocusBeats()
            loadMeditationBeats()
            loadHealBeats()
            loadMoodBeats()
            loadMindBeats()
            loadBodyBeats()
            loadPureTones()
            loadSpiritBeats()
            loadReleaseBeats()
        }
    }

    companion object {
        /**
         * Shared log tag for every error logged by this class.
         */
        private const val TAG = "ExploreViewModel"
    }
}
