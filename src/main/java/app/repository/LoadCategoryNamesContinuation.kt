package app.repository

import kotlin.coroutines.cancellation.CancellationException

suspend fun RecommendationRepository.loadCategoryNames(): List<String> {
    // distinct keeps the first occurrence of each name, preserving refresh order.
    return refreshFromServer().map { it.categoryName }.distinct().toList()
}

/** Refreshes the beats from the server; true when any came back, false when none or on failure. */
suspend fun RecommendationRepository.refreshCategories(): Boolean =
    try { refreshFromServer().isNotEmpty() } catch (e: CancellationException) { throw e } catch (e: Exception) { false }
