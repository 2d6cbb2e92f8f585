package app.viewmodel

// Re-fetches every home section in sequence.
internal suspend fun ExploreViewModel.homeRefreshSequence() {
    // Clear fetched beat IDs to allow sections to fetch beats again
    fetchedBeatIds.clear()
    // Sections load in this order. If one load throws, the sections after it are skipped.
    loadSleepBeats()
    loadTopRankedBeats()
    loadFocusBeats()
    loadMeditationBeats()
    loadHealBeats()
    loadMoodBeats()
    loadMindBeats()
    loadBodyBeats()
    loadPureTones()
    loadSpiritBeats()
    loadReleaseBeats()
    loadRecommendedItemsLegacy()
}
