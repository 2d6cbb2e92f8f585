package app.viewmodel

// Collects app language changes for as long as the calling coroutine runs.
suspend fun ExploreViewModel.awaitSharedFlowValue() {
    // This suspends while the flow stays open; cancel the caller to stop.
    languageRepository.appLanguageChanges.collect(ExploreFlowCollector(this, 2))
}
