/*
 * Clears the recommended items. Unless the goal is MIXES, it then reloads recommendations on a
 * background dispatcher and publishes them. Failures are logged and swallowed.
 */
package app.viewmodel

import android.util.Log
import kotlinx.coroutines.Dispatchers
import app.coroutines.withDispatcher
import app.home.model.HomeRecSource
import app.repository.RecommendationsCoroutine
import app.repository.SubscriptionRepository
import app.sound.model.Beat
import com.project.rbxproject.Data.NordezaDataObject

suspend fun HomeViewModel.refreshRecommendationsCoroutine() {
    recommendedItemsSource.assign(null)
    val goal = resolveCurrentGoal()
    if (goal == HomeRecSource.MIXES) {
        bumpRefreshAttempt()
        // For MIXES the list stays cleared, and only bumpRefreshAttempt runs.
        return
    }
    try {
        // Subscription status is passed on as the force-refresh flag.
        val forceRefresh = (subscriptionRepository as SubscriptionRepository).isSubscribed()
        nordezaRepository.sharedPreferencesManager.putLong(0L, "last_recommendation_update")
        val fresh = withDispatcher(
            Dispatchers.background,
            RecommendationsCoroutine(nordezaRepository, forceRefresh, null)
        ) as List<NordezaDataObject>
        // An empty result publishes nothing, so the list stays as it was cleared at the start.
        if (fresh.isNotEmpty()) {
            val items = fresh.map { Beat(it) }
            recommendedItemsSource.javaClass
            recommendedItemsSource.updateState(null, items)
        }
    } catch (e: Exception) {
        Log.e("HomeViewModel", "Post-onboarding recommendation refresh failed", e)
    }
}
