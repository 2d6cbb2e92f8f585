/*
 * Wraps the SessionEvent that caused a failure as a session outcome. Equality and hash delegate to
 * that event.
 */
package app.home.model

class FailedState(val failure: SessionEvent) : SessionOutcome() {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is FailedState) {
            return false
        } else {
            return this.failure == other.failure
        }
    }

    override fun hashCode(): Int = this.failure.hashCode()

    override fun toString(): String = "Failed(failure="+this.failure+")"
}
