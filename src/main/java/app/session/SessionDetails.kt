/*
 * Carries a session's id, compared by value as a data class.
 */
package app.session

data class SessionDetails(
    val sessionId: String
)
