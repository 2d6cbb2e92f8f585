package app.monitor

/** The saved snapshot a rejection concerns. */
enum class CacheSyncStep(val key: String) {
    CACHED_RECOMMENDATIONS("cached_recommendations"),
}
