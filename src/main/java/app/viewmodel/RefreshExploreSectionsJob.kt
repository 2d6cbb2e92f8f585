/*
 * Clears fetchedBeatIds, then calls the loader for top-ranked and for each explore beat section in
 * turn.
 */
package app.viewmodel

internal suspend fun RefreshExploreSectionsJob(viewModel: ExploreViewModel) {
        // Clear fetched IDs cache
        viewModel.fetchedBeatIds.clear()
        // Every loader below runs after the clear, so each starts from an empty fetchedBeatIds.
        viewModel.loadSleepBeats()
        viewModel.loadTopRankedBeats()
        viewModel.loadFocusBeats()
        viewModel.loadMeditationBeats()
        viewModel.loadHealBeats()
        viewModel.loadMoodBeats()
        viewModel.loadMindBeats()
        viewModel.loadBodyBeats()
        viewModel.loadPureTones()
        viewModel.loadSpiritBeats()
        viewModel.loadReleaseBeats()
    }
