package app.viewmodel

/**
 * Collects the home view model's app language updates with a [HomeEventCollector].
 * The collection never completes.
 */
class CollectorLoop(
    private val service: HomeViewModel,
) {

    /**
     * Only cancelling the calling coroutine ends this suspend call.
     */
    suspend fun run() {
        service.getAppLanguageChanges().updates.collect(
            HomeEventCollector(service, 2),
        )
    }
}
