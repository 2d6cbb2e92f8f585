package app.nordeza

/**
 * Outcome of a library search shown by the search screen.
 */
abstract class SearchResult
