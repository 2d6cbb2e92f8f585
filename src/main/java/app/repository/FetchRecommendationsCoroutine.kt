/*
 * Suspending shortcut that delegates fetching recommendations to refreshFromServer.
 */
package app.repository

internal suspend fun RecommendationRepository.fetchRecommendationsFromServer() = refreshFromServer()
