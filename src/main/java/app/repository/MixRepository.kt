/*
 * Holds the mix catalogue from the Firestore "mixes" collection and publishes it through
 * mixesFlow, joined with beats and ambient sounds. refreshMixes either rebuilds from the last
 * fetched list, gives up under a throttle, or starts a server read with fetchMixes.
 * ensureFreshOnNetworkReturn can start the same read when a connection is present. fetchMixes
 * hands a successful snapshot to MixBackgroundRefresher and a failure to RetryFailureListener,
 * while parseMix and buildMixes turn documents into localized, resolved mixes. The two timestamps
 * and syncInProgress are gates shared by these entry points.
 */
package app.repository

import app.analytics.ToneType
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import com.bumptech.glide.d_2
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Source
import com.project.rbxproject.network.models.ApiMix
import app.core.LanguageResolver
import app.core.LanguageHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber
import app.sound.model.AmbientItemWithVolume
import app.sound.model.MixWithComponents
import app.monitor.ContentSyncTelemetry
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class MixRepository(
    val context: Context,
    private val nordezaRepository: RecommendationRepository,
    private val ambientSoundRepository: FirestoreAmbientRepo,
    val contentSyncTelemetry: ContentSyncTelemetry
) {

    private val firestore = FirebaseFirestore.getInstance()
    val collectionName = "mixes"

    private val syncKeyTracker = LanguageHolder()
    /**
     * Wall-clock millis of the last successful server read, set in fetchMixes. At 0, every
     * six-hour age check sees a huge gap, so the first refresh never takes the rebuild path.
     */
    val lastFullSyncTime = AtomicLong(0L)
    /**
     * Start time of the last fetch begun by refreshMixes, used for the 30-second throttle.
     * ensureFreshOnNetworkReturn reads it but does not set it.
     */
    val lastAttemptTime = AtomicLong(0L)
    /**
     * ensureFreshOnNetworkReturn claims this with compareAndSet, so that path fetches only while
     * it is false. refreshMixes sets it without checking.
     */
    val syncInProgress = AtomicBoolean(false)

    val mixesFlow = MutableStateFlow<List<MixWithComponents>>(emptyList())
    /**
     * syncWhenReady waits for this to be false, which it already is at construction. refreshMixes
     * sets it true only on the rebuild path.
     */
    private val readyFlow = MutableStateFlow(false)
    /**
     * Latest pairing of mixesFlow and readyFlow, rewritten by the collector started in init.
     */
    private val pendingFlow = MutableStateFlow<ResolvedDocumentEntry?>(null)

    /**
     * Last list passed to buildMixes, kept so refreshMixes can rebuild without a network read. It
     * is volatile so a write from one coroutine thread is seen by the others.
     */
    @Volatile var lastMixes: List<ApiMix> = emptyList()

    /** Load outcome of the mixes fetch, as the mixes view model reads it. */
    sealed class LoadState {
        object Loading : LoadState()
        object Retrying : LoadState()
        object Ready : LoadState()
        class Error(val error: FirebaseFirestoreException) : LoadState()
    }

    val loadState = MutableStateFlow<LoadState>(LoadState.Loading)
    /** True while a failed fetch is being retried. */
    val sourceCancelsOnRetry = MutableStateFlow(false)
    /** The last fetch failure that ended the retries; null after a successful fetch. */
    val loadError = MutableStateFlow<Exception?>(null)

    // Doc ids already reported through Log2; repeats of the same doc only go to logcat.
    private val malformedMixIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val mismatchedMixIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the collector or other
     * launched work.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    init {
        scope.launch {
            syncWhenReady()
        }

        scope.launch {
            // combine re-runs the lambda whenever either flow emits, and collect() keeps it
            // running for the life of scope.
            mixesFlow.combine(readyFlow) { mixes, ready ->
                pendingFlow.value = ResolvedDocumentEntry(mixes, ready)
            }.collect()
        }
    }

    /**
     * Has three outcomes: rebuild from lastMixes, give up under the throttle, or start a server
     * read. fetchMixes only registers listeners, so this returns before any fetched data arrives.
     */
    suspend fun refreshMixes(forceRefresh: Boolean) = withContext(Dispatchers.IO) {
        val lang = LanguageResolver.resolveLanguage()
        val syncKey = PersistedStateGate.buildSyncKey("mixes", lang)
        val telemetry = contentSyncTelemetry.createSession(ContentSyncType.MIXES, syncKey)
        val now = System.currentTimeMillis()

        // 21_600_000 ms is six hours, and this check runs before the throttle, so a rebuild is
        // never throttled. Example: not forced, isLanguageChanged(lang) is true and the last sync
        // was one hour ago, so the cached list is rebuilt and reported as a cache commit.
        if (!forceRefresh && syncKeyTracker.isLanguageChanged(lang) && now - lastFullSyncTime.get() < 21_600_000L) {
            val payload = buildMixes(lastMixes)
            mixesFlow.value = payload
            readyFlow.value = true
            syncKeyTracker.setLanguage(lang)
            telemetry.complete(ContentSyncOutcome.CACHE_COMMIT_COMPLETE, payload.size)
            return@withContext
        }

        // Example: the last attempt was at 1_000_000 and now is 1_020_000. Then 1_030_000 > now,
        // so the call is reported as a failure and nothing is fetched.
        if (lastAttemptTime.get() + 30_000L > now) {
            telemetry.complete(ContentSyncOutcome.COMMIT_FAILURE)
            return@withContext
        }

        lastAttemptTime.set(now)
        syncInProgress.set(true)
        telemetry.start()
        fetchMixes(0)
    }

    internal fun ensureFreshOnNetworkReturn() {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val network = connectivityManager?.activeNetwork
        val networkCapabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
        // The device counts as connected only when the active network reports Wi-Fi, cellular or
        // Ethernet transport. A missing service, network or capabilities object counts as offline.
        val hasConnection = networkCapabilities?.run {
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } == true

        if (!hasConnection) {
            return
        }

        val now = System.currentTimeMillis()
        // compareAndSet comes last so the flag is claimed only after both age checks pass. If
        // syncInProgress is already true, nothing starts.
        val shouldSync = now - lastFullSyncTime.get() >= 21_600_000L &&
            now - lastAttemptTime.get() >= 30_000L &&
            syncInProgress.compareAndSet(false, true)

        if (shouldSync) {
            fetchMixes(0)
        }
    }

    /**
     * Returns a non-empty list at once. Otherwise it waits up to 3 seconds for the first non-empty
     * emission and falls back to an empty list, so an empty catalogue always costs the full wait.
     */
    suspend fun awaitMixes(): List<MixWithComponents> {
        val initial = mixesFlow.value
        if (initial.isNotEmpty()) {
            return initial
        }
        return withTimeoutOrNull(3_000L) {
            mixesFlow.first { it.isNotEmpty() }
        } ?: emptyList()
    }

    suspend fun getMixById(id: String): MixWithComponents? {
        // Returns null both when no mix has this id and when awaitMixes timed out.
        return awaitMixes().firstOrNull { it.id == id }
    }

    suspend fun syncWhenReady() {
        readyFlow.first { ready -> !ready }
        val lang = LanguageResolver.resolveLanguage()
        if (syncKeyTracker.isLanguageChanged(lang)) {
            refreshMixes(false)
        }
    }

    /**
     * Reads only from the server, ordered by the order field ascending. attempt is passed on to
     * both the refresher and RetryFailureListener.
     */
    fun fetchMixes(attempt: Int) {
        firestore.collection(collectionName)
            .orderBy("order", Query.Direction.ASCENDING)
            .get(Source.SERVER)
            .addOnSuccessListener { snapshot ->
                // The sync time is stored in memory and under the collection name before the
                // snapshot is mapped.
                lastFullSyncTime.set(System.currentTimeMillis())
                context.getSharedPreferences("content_server_sync_clock", Context.MODE_PRIVATE).edit()
                    .putLong(collectionName, System.currentTimeMillis()).apply()
                // Firestore delivers success callbacks on the main thread by default, so the
                // snapshot is processed in scope on an IO thread.
                scope.launch { MixBackgroundRefresher(snapshot, this@MixRepository, attempt).refresh() }
            }
            .addOnFailureListener(RetryFailureListener(attempt, this, 1))
    }

    /**
     * Returns null for a document that maps to null or fails to map. Each malformed id goes to
     * Timber the first time and only to logcat after that.
     */
    internal fun parseMix(doc: DocumentSnapshot): ApiMix? {
        val docId = doc.id
        val mix = try {
            doc.toObject(ApiMix::class.java) ?: return null
        } catch (e: Exception) {
            val malformedId = doc.id
            if (malformedMixIds.add(malformedId)) {
                Timber.e(
                    Throwable("Malformed mix doc $malformedId"),
                    "Skipping malformed mix doc '$malformedId': ${e.message}"
                )
            } else {
                Log.e("FirestoreMixRepo", "Skipping malformed mix doc '$malformedId': ${e.message}")
            }
            return null
        }

        // A blank id field falls back to the document id.
        if (mix.id.isBlank()) {
            mix.id = docId
            return mix
        }

        if (mix.id != docId) {
            val fieldId = mix.id
            val mismatchedId = doc.id
            // The first mismatch for a document is reported through Timber and returns early;
            // later ones for the same document reach the logcat warning below. Either way the id
            // field is kept over the document id.
            if (mismatchedMixIds.add(mismatchedId)) {
                Timber.e(
                    Throwable("Mix doc id field mismatch $mismatchedId"),
                    "Mix doc '$mismatchedId' has id field '$fieldId'; keeping the field"
                )
                return mix
            }
            Log.w("FirestoreMixRepo", "Mix doc '$mismatchedId' has id field '$fieldId'; keeping the field")
        }
        return mix
    }

    /**
     * Stores the input in lastMixes first, then resolves each mix against the beats list and the
     * cached ambient sounds. Kept mixes are returned in input order.
     */
    internal suspend fun buildMixes(mixes: List<ApiMix>): List<MixWithComponents> {
        lastMixes = mixes

        val beats = nordezaRepository.refreshFromServer()
        val ambientSounds = withContext(Dispatchers.IO) {
            AmbientSoundsFromCacheLoader(ambientSoundRepository).load()
        }
        val lang = LanguageResolver.resolveLanguage()

        val result = mutableListOf<MixWithComponents>()

        for (mix in mixes) {
            val beatRef = mix.beatReference
            val matchedBeat = beatRef?.let { ref ->
                beats.firstOrNull { it.id == ref.beatId }
            }

            val soundRefs = mix.ambientSoundReferences
            // Sound references with no cached match are dropped. Example: 3 references with 2
            // matches give unresolvedAmbientSoundCount 1.
            val resolvedAmbientSounds = soundRefs.mapNotNull { ref ->
                val matchedSound = ambientSounds.firstOrNull { it.soundId == ref.id }
                if (matchedSound != null) {
                    AmbientItemWithVolume(ref.volume, matchedSound)
                } else {
                    null
                }
            }

            val localizedTitle = d_2.getLocalizedOrEmpty(lang, mix.title)
            val localizedDescription = mix.getLocalizedDescription(lang)

            // beatVolume is 0 when there is no beat reference. Any toneType other than exactly
            // ISOCHRONIC, null included, maps to BINAURAL_BEAT.
            val mixWithComponents = MixWithComponents(
                id = mix.id,
                title = localizedTitle,
                description = localizedDescription,
                imageUrl = mix.imageUrl,
                beat = matchedBeat,
                beatVolume = beatRef?.volume ?: 0,
                ambientSounds = ArrayList(resolvedAmbientSounds),
                categoryName = mix.categoryName,
                isNew = mix.isNew,
                order = mix.order,
                unresolvedAmbientSoundCount = mix.ambientSoundReferences.size - resolvedAmbientSounds.size,
                beatTone = if (mix.toneType == "ISOCHRONIC") {
                    ToneType.ISOCHRONIC_TONE
                } else {
                    ToneType.BINAURAL_BEAT
                },
                isFlaggedPremium = mix.isLocked
            )

            // A mix is kept if it has no beat reference or its beat matched. Otherwise, an empty
            // beats list is treated as a cache not yet loaded and logged only to logcat. A
            // populated list that lacks the beat is reported through Timber.
            when (
                when {
                    beatRef == null -> MixBeatDropDecision.KEEP
                    matchedBeat != null -> MixBeatDropDecision.KEEP
                    beats.isNotEmpty() -> MixBeatDropDecision.DROP_BEAT_MISSING_FROM_POPULATED_CACHE
                    else -> MixBeatDropDecision.DROP_BEATS_CACHE_NOT_READY
                }
            ) {
                MixBeatDropDecision.DROP_BEAT_MISSING_FROM_POPULATED_CACHE -> {
                    Timber.w(
                        "Mix '$localizedTitle' (${mix.id}) dropped: beat '${beatRef?.beatId}' missing from populated beats cache"
                    )
                    continue
                }
                MixBeatDropDecision.DROP_BEATS_CACHE_NOT_READY -> {
                    android.util.Log.w(
                        "FirestoreMixRepo",
                        "Dropping mix '${localizedTitle}' (${mix.id}): referenced beat '${beatRef?.beatId}' not in local beats cache yet"
                    )
                    continue
                }
                MixBeatDropDecision.KEEP -> {
                    result.add(mixWithComponents)
                }
            }
        }

        // The language is recorded only after every mix is processed, so a throw inside the loop
        // leaves the tracker unchanged.
        syncKeyTracker.setLanguage(lang)
        return result
    }
}
