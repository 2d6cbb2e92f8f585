package app.home.model

/** The heard-from first-pin outcomes; Replay stands beside the sound experiment's own Replay. */
object HeardFromPin {
/**
 * Holds only the heard-from assignment, the same single field as FirstPin.
 */
data class Replay(
    val assignment: HeardFromAssignment,
)
}
