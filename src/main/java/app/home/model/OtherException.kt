/*
 * Session event for a failure known only by the class name of its deepest cause. Equality and hash
 * follow that name alone.
 */
package app.home.model

class OtherException(val deepestCauseClass: String) : SessionEvent {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is OtherException) {
            return false
        } else {
            return this.deepestCauseClass == other.deepestCauseClass
        }
    }

    override fun hashCode(): Int = this.deepestCauseClass.hashCode()

    override fun toString(): String = "OtherException(deepestCauseClass="+this.deepestCauseClass+")"
}
