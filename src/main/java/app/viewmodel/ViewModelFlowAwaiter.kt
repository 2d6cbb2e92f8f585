package app.viewmodel

// Collects the repository's nordeza StateFlow for as long as the calling coroutine runs.
suspend fun ExploreViewModel.awaitStateFlowValue() {
    // This suspends while the flow stays open; cancel the caller to stop.
    nordezaRepository.brainwavesFlow.collect(ExploreFlowCollector(this, 1))
}
