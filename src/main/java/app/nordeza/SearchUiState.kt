package app.nordeza

/** What the session beat search shows besides its result rows. */
sealed class SearchUiState {
    data class NoResults(val query: String) : SearchUiState()
    object ContentState : SearchUiState()
    object EmptyState : SearchUiState()
    object LoadingState : SearchUiState()
}
