/*
 * A play state tagged "not_exposed" that carries its resolution reason.
 */
package app.home.model

data class NotExposed(val reason: ResolutionReason) : PlayState("not_exposed")
