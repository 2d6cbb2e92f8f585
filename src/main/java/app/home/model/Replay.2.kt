package app.home.model

/**
 * Holds only the heard-from assignment, the same single field as FirstPin.
 */
data class Replay(
    val assignment: HeardFromAssignment,
)
