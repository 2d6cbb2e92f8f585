/*
 * Suspending shortcut that returns getBeatRightPosition's result for the given key.
 */
package app.repository

internal suspend fun RecommendationRepository.fetchByKey(key: String) = getBeatRightPosition(key)
