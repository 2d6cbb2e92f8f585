package app.repository

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.network.models.ApiBeat
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

// The small suspend blocks and listeners that RecommendationRepository hands to withContext,
// launch, coroutineScope and its Firestore tasks.

/** A cold flow that runs the block for each collector. */
fun <T> BeatFrequencyFlow(block: suspend (FlowCollector<T>) -> Unit): Flow<T> = flow { block(this) }

/** Maps beat documents to beats in the given language; a blank stored id takes the document id. */
internal fun QuerySnapshot.toBeats(language: String): List<NordezaDataObject> =
    documents.mapNotNull { doc ->
        doc.toObject(ApiBeat::class.java)?.apply { if (id.isBlank()) id = doc.id }?.toNordezaObject(language)
    }

/** Retries a failed beat fetch with the next attempt number. */
class FetchCompleteListener(
    private val attempt: Int,
    private val repository: RecommendationRepository,
    private val kind: Int,
) : OnCompleteListener<QuerySnapshot> {
    override fun onComplete(task: Task<QuerySnapshot>) {
        if (task.isSuccessful) return
        repository.coroutineScope.launch { RetryRefreshTask(attempt + 1, repository, task.exception).run() }
    }
}

/**
 * Every beat: read from the server when it can be reached, else from the local cache, and
 * published to recommendationsState. A failed read returns the beats already held.
 */
class ServerRefresh(private val repository: RecommendationRepository) : suspend (CoroutineScope) -> List<NordezaDataObject> {
    override suspend fun invoke(scope: CoroutineScope): List<NordezaDataObject> {
        val language = repository.currentLanguage()
        val beats = try {
            repository.firestore.collection(repository.collectionName).orderBy("order").get(Source.DEFAULT).await()
                .toBeats(language)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("FirestoreNordezaRepo", "Reading beats failed; keeping ${repository.recommendationsState.value.size} held beats", e)
            return repository.recommendationsState.value
        }
        // An empty answer never replaces beats already held.
        if (beats.isEmpty()) return repository.recommendationsState.value
        repository.recommendationsState.value = beats
        repository.languageFilter.setLanguage(language)
        return beats
    }
}

/** Ids and titles of every beat. */
class FetchSnapshot(private val repository: RecommendationRepository) : suspend (CoroutineScope) -> Map<String, String> {
    override suspend fun invoke(scope: CoroutineScope): Map<String, String> =
        repository.refreshFromServer().associate { it.id to it.title }
}

/** The beats held in memory, each marked as found there. */
class ObserveSessionBeats(private val repository: RecommendationRepository) : suspend (FlowCollector<List<ResolvedRecommendation>>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<ResolvedRecommendation>>) {
        repository.recommendationsState.collect { beats ->
            collector.emit(beats.map { ResolvedRecommendation(it, RecommendationSource.IN_MEMORY_CACHE) })
        }
    }
}

/** Rebuilds recommendationsState from the local Firestore cache. */
class RecommendationCacheRefresh(private val repository: RecommendationRepository) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.refreshBeatsCache()
    }
}

/** Reads one beat from the local Firestore cache, in the current language. */
class CachedBeatLookup(private val repository: RecommendationRepository) : suspend (String) -> NordezaDataObject? {
    override suspend fun invoke(beatId: String): NordezaDataObject? =
        ReadBeatFromCacheContinuation(repository, beatId)()?.apply { if (id.isBlank()) id = beatId }
            ?.toNordezaObject(repository.currentLanguage())
}

/**
 * Resolves each saved recommendation against a fresher copy, all at once: the beats held in
 * memory first, then the local Firestore cache; a beat found in neither keeps its saved copy.
 */
class RecommendationsCoroutine(
    private val held: List<NordezaDataObject>,
    private val savedLanguage: String?,
    private val language: String,
    private val saved: List<NordezaDataObject>,
    private val lookup: suspend (String) -> NordezaDataObject?,
) : suspend (CoroutineScope) -> List<ResolvedRecommendation> {
    override suspend fun invoke(scope: CoroutineScope): List<ResolvedRecommendation> {
        val heldById = held.associateBy { it.id }
        return saved.map { beat ->
            scope.async {
                heldById[beat.id]?.let { ResolvedRecommendation(it, RecommendationSource.IN_MEMORY_CACHE) }
                    ?: lookup(beat.id)?.let { ResolvedRecommendation(it, RecommendationSource.LOCAL_FIRESTORE_CACHE) }
                    ?: ResolvedRecommendation(beat, RecommendationSource.SAVED_SNAPSHOT)
            }
        }.awaitAll()
    }
}
