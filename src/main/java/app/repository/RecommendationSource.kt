package app.repository

/** Where a recommended beat was found. */
enum class RecommendationSource {
    IN_MEMORY_CACHE,
    LOCAL_FIRESTORE_CACHE,
    SAVED_SNAPSHOT,
}
