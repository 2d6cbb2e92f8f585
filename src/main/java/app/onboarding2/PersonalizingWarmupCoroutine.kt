/*
 * Clears the stored recommendation update stamp, then rebuilds the recommendation cache off the
 * main thread. Any failure other than cancellation is only logged.
 */
package app.onboarding2

import app.repository.SubscriptionRepository2
import com.project.rbxproject.Onboarding.PersonalizingOnboardingFragment
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Warms the recommendations during the loader, after clearing the last update stamp.
 * Failure is non-fatal — Home recomputes.
 */
class PersonalizingWarmupCoroutine(private val fragment: PersonalizingOnboardingFragment) {

    suspend fun run() {
        try {
            val hasProAccess = (fragment.progressSteps as SubscriptionRepository2).hasProAccess()
            val recommendations = fragment.recommendationState
            // The stamp is zeroed before the refresh, so it stays cleared even when the refresh
            // fails.
            fragment.sharedPreferencesManager.putLong("last_recommendation_update", 0L)
            withContext(Dispatchers.Default) {
                recommendations.refreshRecommendationCache()
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops. Every other exception is
            // logged, and run returns normally.
            if (e is CancellationException) {
                timber.log.Timber.d("PersonalizingOB")
                throw e
            }
            timber.log.Timber.d("PersonalizingOB")
            timber.log.Timber.w("Recommendation warm-up failed (Home will recompute): ${e.javaClass.simpleName}")
        }
    }
}
