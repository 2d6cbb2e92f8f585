/*
 * Returns stored recommendations when they were saved less than a day ago and are non-empty;
 * otherwise builds a fresh set through BeatSelector and saves it.
 */
package app.repository

import app.recentactivity.RecentActivityEntry
import com.project.rbxproject.Data.NordezaDataObject
import kotlin.random.Random

suspend fun loadRecommendations(
    repository: RecommendationRepository,
    recent: List<RecentActivityEntry>,
    includeLocked: Boolean
): List<NordezaDataObject> {
    // A missing timestamp reads as 0, so the age check fails and a fresh set is built.
    val last = repository.sharedPreferencesManager.getLong("last_recommendation_update", 0L)
    // Cached recommendations are reused for up to one day
    if (System.currentTimeMillis() - last < 86_400_000L) {
        repository.loadCachedRecommendations()?.takeIf { it.isNotEmpty() }?.let { return it }
    }
    val fetchRecs: suspend () -> List<NordezaDataObject> = { repository.fetchRecommendationsFromServer() }
    val fetchByKey: suspend (String) -> Float? = { repository.fetchByKey(it) }
    val result = BeatSelector.buildRecommendations(
        recentRecommendations = recent,
        includeLocked = includeLocked,
        fetchRecommendations = fetchRecs,
        fetchByKey = fetchByKey,
        random = Random.Default
    )
    // The result is saved even when it is empty, but a later call within the day rebuilds because
    // an empty cache is not reused.
    repository.saveRecommendations(result)
    return result
}
