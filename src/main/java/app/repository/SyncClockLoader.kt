/*
 * Seeds the repository's last full refresh time from the stored sync clock, then refreshes the
 * recommendation cache. It can be invoked as a coroutine block, which ignores its scope argument.
 */
package app.repository

class SyncClockLoader(private val repository: RecommendationRepository) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    suspend fun run() {
        // A stored timestamp in the future is treated as never synced.
        val storedTimestamp = repository.context
            .getSharedPreferences("content_server_sync_clock", 0)
            .getLong(repository.collectionName, 0L)
            .takeIf { it <= System.currentTimeMillis() } ?: 0L
        // compareAndSet seeds the value only while it is still 0, so a time already set in memory
        // is kept.
        repository.lastFullRefreshMillis.compareAndSet(0L, storedTimestamp)
        repository.refreshRecommendationCache()
    }
}
