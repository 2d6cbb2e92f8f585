/*
 * Playback result for an unresolved outcome that holds its reason. Equality, hash and text form
 * all derive from that reason.
 */
package app.home.model

class UnresolvedState(val reason: UnresolvedReason) : PlaybackResult() {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is UnresolvedState) {
            return false
        } else {
            return this.reason == other.reason
        }
    }

    override fun hashCode(): Int = reason.hashCode()

    override fun toString(): String = "Unresolved(reason=$reason)"
}
