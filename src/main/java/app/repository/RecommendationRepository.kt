/*
 * Keeps the recommended-beat catalogue in step with Firestore and with a JSON snapshot saved in
 * onboarding preferences. Reads go through getAllBeatsFlow, which prefers the in-memory
 * recommendationsState, then the decoded snapshot, then a server refresh. Fetching, server
 * refresh, cache rebuild and per-id lookups are handed to helper task objects that receive this
 * repository and run on Dispatchers.IO or on its own supervisor scope. The atomic flags and
 * timestamps are shared with those helpers: they gate refreshes and limit some error reports to
 * one per instance. The init block starts the sync-clock loader as soon as the repository is
 * built.
 */
package app.repository

import kotlinx.coroutines.flow.flow
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.monitor.AppErrorLogger
import app.monitor.CacheRejectionMode
import app.monitor.CacheSyncStep
import app.monitor.ContentSyncTelemetry
import app.core.LanguageHolder
import app.core.LanguageResolver
import app.popularity.CooldownManager
import app.home.model.OnboardingPrefs
import app.session2.SessionCustomQuery
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.firestore.Source
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import app.search.NordezaSearchItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Initial value of retryBackoffMillis, in milliseconds.
 */
private const val DEFAULT_RETRY_DELAY = 2_000L

/**
 * Repository for beat documents and the saved recommendations snapshot.
 */
class RecommendationRepository(
    val context: Context,
    val sharedPreferencesManager: OnboardingPrefs,
    val popularityTrackingManager: CooldownManager,
    private val sessionCustomRepository: SessionCustomQuery,
    val contentSyncTelemetry: ContentSyncTelemetry
) {

    @Volatile
    var lastUpdateMillis: Long = 0L

    val firestore = FirebaseFirestore.getInstance()
    internal val configProvider: FirebaseFunctions = FirebaseFunctions.getInstance()

    /**
     * Firestore collection that fetchRecommendations queries.
     */
    val collectionName: String = "beats"
    /**
     * refreshIfLanguageChanged asks this holder whether the resolved language differs from the one
     * it last saw.
     */
    val languageFilter = LanguageHolder()

    private val backgroundExecutor = Mutex()
    /**
     * A concurrent key set, so helpers running on the IO pool can add ids without extra locking.
     */
    val observedCount = ConcurrentHashMap.newKeySet<String>()
    /**
     * SupervisorJob keeps one failed child, such as a BeatsRefreshTask, from cancelling the scope
     * or its sibling coroutines.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val retryBackoffMillis: Long = DEFAULT_RETRY_DELAY

    /**
     * Flips once, on the first logCacheRejection call, so Crashlytics gets one exception per
     * instance.
     */
    private val rejectionReported = AtomicBoolean(false)
    /**
     * Flips once, on the first reportColdCacheMiss call, whatever the mode.
     */
    private val coldCacheReported = AtomicBoolean(false)

    val refreshInProgress = AtomicBoolean(false)
    val connectivityState = MutableStateFlow(false)
    val cacheReadFailureReported = AtomicBoolean(false)
    /**
     * Starts at 0, so the first online refreshIfOnline check passes the six-hour gate, because now
     * minus 0 is far above 21,600,000.
     */
    var lastFullRefreshMillis = AtomicLong(0)
    // Tracking the last attempt (not just the last success) lets the connectivity
    // trigger debounce a rapid re-fire.
    var lastAttemptMillis = AtomicLong(0)
    /**
     * refreshIfOnline sets this before fetching, so callers that pass the time checks at the same
     * moment can't start a second fetch while it stays true.
     */
    val refreshRequested = AtomicBoolean(false)

    /**
     * refreshIfLanguageChanged suspends until this becomes true.
     */
    val isUserAuthenticated = MutableStateFlow(false)
    /**
     * First source for every read. An empty list means nothing has been loaded yet, and readers
     * then fall back to the snapshot.
     */
    val recommendationsState = MutableStateFlow<List<NordezaDataObject>>(emptyList())
    /**
     * The loader is launched on the IO scope, so construction doesn't wait for it.
     */
    init {
        coroutineScope.launch(block = SyncClockLoader(this))
    }

    /**
     * Source.SERVER bypasses the local Firestore cache, so the query fails when offline. The
     * success listener hands the snapshot to BeatsRefreshTask, and the complete listener runs
     * after success and after failure.
     */
    fun fetchRecommendations(id: Int) {
        firestore.collection(collectionName).orderBy("order").get(Source.SERVER)
            .addOnSuccessListener { snapshot -> coroutineScope.launch { BeatsRefreshTask(this@RecommendationRepository, snapshot, id).run() } }
            .addOnCompleteListener(FetchCompleteListener(id, this, 0))
    }

    suspend fun loadRemoteSnapshot(): Map<String, String> = withContext(Dispatchers.IO, FetchSnapshot(this))

    suspend fun refreshFromServer(): List<NordezaDataObject> = withContext(Dispatchers.IO, ServerRefresh(this))

    /**
     * flowOn runs the filter's upstream work on IO; the collector keeps its own dispatcher.
     */
    fun observeBeatPositions(id: Float, id2: Float): Flow<List<NordezaDataObject>> = BeatFrequencyFlow(BeatFrequencyFilter(this, id, id2)).flowOn(Dispatchers.IO)

    suspend fun resolveBeatById(id: String): NordezaDataObject? = withContext(Dispatchers.IO, FetchNordezaById(id, this))

    // Right-ear frequency of the first beat in the custom session with this id.
    suspend fun getBeatRightPosition(id: String): Float? = sessionCustomRepository.sessionFlow.first().firstOrNull { it.id.toString() == id }?.sessionItems?.firstOrNull()?.right

    fun observeSessionBeats(): Flow<List<ResolvedRecommendation>> = BeatFrequencyFlow(ObserveSessionBeats(this)).flowOn(Dispatchers.IO)

    /**
     * Wrapping the answer in Result lets a failed lookup come back as a value rather than as a
     * thrown exception.
     */
    suspend fun getBeatFromCache(id: String): Result<NordezaDataObject?> = withContext(Dispatchers.IO, KeyedFetch(id, this))

    suspend fun refreshRecommendationCache() {
        withContext(Dispatchers.IO, RecommendationCacheRefresh(this))
    }

    suspend fun refreshIfLanguageChanged() {
        // Wait until the user is signed in.
        isUserAuthenticated.first { it }
        val currentLang = LanguageResolver.resolveLanguage()
        // A refresh is started only when the holder reports a change, so repeated calls with the
        // same language do nothing.
        if (languageFilter.isLanguageChanged(currentLang)) {
            refreshRecommendationCache()
        }
    }

    /**
     * Every call records the rejection through AppErrorLogger, and runCatching swallows any
     * failure there; only the first call also sends a Crashlytics exception.
     */
    fun logCacheRejection(id: CacheRejectionMode) {
        runCatching { AppErrorLogger.logPreferenceRejection(CacheSyncStep.CACHED_RECOMMENDATIONS, id, 1) }
        if (!rejectionReported.compareAndSet(false, true)) return
        FirebaseCrashlytics.getInstance().recordException(IllegalStateException("cached_recommendations rejected (mode=${id.label})"))
    }

    /**
     * With no callback set, the increment still happens, but it gets a no-op lambda and a warning
     * is logged.
     */
    fun trackBeatPopularity(beatId: String) {
        val callback = popularityTrackingManager.settings
        if (callback == null) {
            Log.w("POPULARITY_TRACKING", "Beat increment callback not set - tracking but won't increment")
        }

        popularityTrackingManager.incrementPopularity(beatId, 1, callback ?: {})
    }

    /**
     * saveRecommendations and loadCachedRecommendations both use this, so the stored language and
     * the compared language come from the same resolver.
     */
    internal fun currentLanguage(): String {
        return LanguageResolver.resolveLanguage()
    }

    /** The recommended beats in the repository's order (the saved ones until a load); none is locked for a pro listener. */
    /** Every beat, once: the loaded list, else the cached one, else the server's. */
    fun getAllBeatsFlow(): Flow<List<NordezaDataObject>> = flow {
        // Each ifEmpty falls through only on an empty list. If the state is empty and the snapshot
        // is absent or rejected, the null becomes an empty list and refreshFromServer is called; a
        // snapshot that resolves to no items also reaches the server.
        emit(recommendationsState.value.ifEmpty { loadCachedRecommendations().orEmpty().ifEmpty { refreshFromServer() } })
    }

    /** The first three beats in the catalogue's order. */
    suspend fun getTopRankedBeats(): List<NordezaDataObject> = getAllBeatsFlow().first().take(3)

    /** The beats of [category]. */
    suspend fun brainwavesByCategory(category: String): List<NordezaDataObject> =
        getAllBeatsFlow().first().filter { it.categoryName.equals(category, ignoreCase = true) }

    /**
     * Unlike getAllBeatsFlow, this never reaches the server and can return an empty list. A pro
     * listener gets copies with isLocked cleared, and already unlocked beats are kept as they are.
     */
    suspend fun getRecommendedBeats(hasPro: Boolean): List<NordezaDataObject> {
        val beats = recommendationsState.value.ifEmpty { loadCachedRecommendations().orEmpty() }
        return if (hasPro) beats.map { if (it.isLocked) it.copy(isLocked = false) else it } else beats
    }

    // Decodes the saved snapshot, then resolves each saved beat against fresher copies.
    internal suspend fun loadCachedRecommendations(): List<NordezaDataObject>? {
        var cached: List<NordezaDataObject>? = null

        val cachedJson = sharedPreferencesManager.getString(
            "cached_recommendations",
            null
        )
        if (cachedJson != null) {
            try {
                val gson = Gson()
                val type = object : TypeToken<List<NordezaDataObject>>() {}.type
                // Gson returns null for a JSON null. takeIf rejects the whole list if any single
                // item lacks a non-blank id, title, categoryName or goals, which gives the ZOMBIE
                // report. An empty array passes the check and is kept as an empty cache.
                val value = (gson.fromJson<List<NordezaDataObject>>(
                    cachedJson,
                    type
                ))
                    ?.takeIf { candidates -> candidates.all { candidate -> !candidate.id.isNullOrBlank() && candidate.title != null && candidate.categoryName != null && candidate.goals != null } }
                if (value != null) {
                    cached = value
                } else {
                    logCacheRejection(CacheRejectionMode.ZOMBIE)
                }
            } catch (e: Exception) {
                // Malformed JSON is treated as a cache miss.
                Log.w("FirestoreNordezaRepo", "Cached recommendations unreadable (stale format?) -- treating as cache miss", e)
                logCacheRejection(CacheRejectionMode.THROW)
            }
        }

        // null tells callers the snapshot was absent or rejected, which is different from a
        // snapshot that holds zero items.
        if (cached == null) return null

        val language = currentLanguage()
        val recommendationsContentLanguage = sharedPreferencesManager.getString(
            "cached_recommendations_content_language",
            null
        )

        val startedAt = System.currentTimeMillis()
        val gridNow = recommendationsState.value
        // The helper compares the saved items against the current state and the fresher lookups,
        // using both languages, and tags each result with the source it resolved from.
        val resolved = coroutineScope(RecommendationsCoroutine(gridNow, recommendationsContentLanguage, language, cached, CachedBeatLookup(this)))
        val elapsedMillis = System.currentTimeMillis() - startedAt
        // These counts only feed the log summary below; the returned list ignores them.
        val fromLocalState = resolved.count { item -> item.resolvedFrom == RecommendationSource.IN_MEMORY_CACHE }
        val fromInMemoryCache = resolved.count { item -> item.resolvedFrom == RecommendationSource.LOCAL_FIRESTORE_CACHE }
        val fromOtherSource = resolved.count { item -> item.resolvedFrom == RecommendationSource.SAVED_SNAPSHOT }
        val resolvedIds = resolved.map { item -> item.beat.id }
        val summary = "Saved recommendations (saved in '${recommendationsContentLanguage}') resolved in '${language}': $fromLocalState from memory, $fromInMemoryCache from the local cache, $fromOtherSource kept as saved, ${elapsedMillis}ms (ids=$resolvedIds)"
        // Warns only when at least one item was kept as saved while the saved language differs
        // from the current one.
        if (fromOtherSource > 0 && recommendationsContentLanguage != language) {
            Timber.tag("SavedRecommendations")
            Timber.w(summary)
        } else {
            Timber.tag("SavedRecommendations")
        }
        // Order follows the resolved list, not the raw snapshot.
        return resolved.map { item -> item.beat }
    }

    // Reports a cold beat-cache miss once per process.
    internal fun reportColdCacheMiss(mode: QueryTarget) {
        if (!coldCacheReported.compareAndSet(false, true)) return
        val summary = when (mode) {
            QueryTarget.SUCCESS -> "Beat cache cold - healed by server retry"
            QueryTarget.MISS -> "Beat cache cold - server answered, document gone"
            QueryTarget.THROW -> "Beat cache cold - server unreachable, lookup failed"
        }
        val appError = AppError.ContentError(
            message = summary,
            contentType = "beat_by_id"
        )
        val dedupeKey = when (mode) {
            QueryTarget.SUCCESS -> "beat_cold_cache_miss_healed"
            QueryTarget.MISS -> "beat_cold_cache_miss_doc_gone"
            QueryTarget.THROW -> "beat_cold_cache_miss_unhealed"
        }
        ErrorHandler.handle(appError, dedupeKey)
    }

    /**
     * Three writes: the JSON, the language it was saved in (read back by
     * loadCachedRecommendations), and the save time under last_recommendation_update.
     */
    internal fun saveRecommendations(
        brainwaves: List<NordezaDataObject>
    ) {
        val json = Gson().toJson(brainwaves)
        sharedPreferencesManager.putString2("cached_recommendations", json)
        sharedPreferencesManager.putString2(
            "cached_recommendations_content_language",
            currentLanguage()
        )
        sharedPreferencesManager.putLong2(
            System.currentTimeMillis(),
            "last_recommendation_update"
        )
    }

    // Starts a full refresh only when online, the last refresh is over 6h old
    // and the last attempt is over 30s old.
    internal fun refreshIfOnline() {
        // Returns quietly when there is no connectivity service, no active network, or no Wi-Fi,
        // cellular or Ethernet transport.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return
        val activeNetwork = connectivityManager.activeNetwork ?: return
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
        val connected = networkCapabilities?.run { hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) } ?: false
        if (!connected) return
        val now = System.currentTimeMillis()
        if (now - lastFullRefreshMillis.get() < SIX_HOURS_MS) return
        // For example, with the last full refresh seven hours ago and the last attempt 10 seconds
        // ago, the six-hour check passes and this check returns.
        if (now - lastAttemptMillis.get() < THIRTY_SEC_MS) return
        if (!refreshRequested.compareAndSet(false, true)) return
        fetchRecommendations(0)
    }

    // IJ2: the session beat search's searchable items (BeatSearchViewModel)
    val searchItems = MutableStateFlow<List<NordezaSearchItem>>(emptyList())

    /** Loads every library beat into [searchItems]. */
    suspend fun loadSearchItems() {
        // Goes through getAllBeatsFlow, so an empty state and snapshot make this wait for a server
        // refresh.
        searchItems.value = getAllBeatsFlow().first().map { NordezaSearchItem.Beat(it) }
    }

    companion object {
        /**
         * 6 × 60 × 60 × 1,000 = 21,600,000 ms.
         */
        private const val FULL_REFRESH_INTERVAL = 21_600_000L  // 6 hours
        private const val THIRTY_SEC_MS = 30_000L
        private const val SIX_HOURS_MS = FULL_REFRESH_INTERVAL
    }
}
