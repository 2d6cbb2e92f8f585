/*
 * A SessionResult that carries only a text reason.
 */
package app.home.model

data class Rejected(
    val reason: String,
) : SessionResult
