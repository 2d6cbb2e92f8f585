/*
 * Collects playback status through a PlaybackStateCollector using op 0.
 */
package app.viewmodel

// MARK: - state collection
suspend fun PlayPageViewModel.stateCollectionCoroutine() {
    mixPlaybackCoordinator.playbackStatusFlow.collect(PlaybackStateCollector(this, 0))
}
