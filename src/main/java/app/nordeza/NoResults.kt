/*
 * Declares a SearchResult variant that holds only the query string.
 */
package app.nordeza

data class NoResults(val query: String) : SearchResult()
