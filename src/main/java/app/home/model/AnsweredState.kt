/*
 * Wraps a map of outcomes as a session outcome. Equality and hash follow the map's entries, so two
 * instances holding equal maps compare equal.
 */
package app.home.model

class AnsweredState(val outcomes: Map<*, *>) : SessionOutcome() {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is AnsweredState) {
            return false
        } else {
            return this.outcomes == other.outcomes
        }
    }

    override fun hashCode(): Int = this.outcomes.hashCode()

    override fun toString(): String = "Answered(outcomes=" + this.outcomes + ")"
}
