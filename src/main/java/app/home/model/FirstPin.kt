/*
 * Holds one heard-from experiment assignment as a single value.
 */
package app.home.model

data class FirstPin(
    val assignment: HeardFromAssignment,
)
