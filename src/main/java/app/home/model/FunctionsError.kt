/*
 * Session event for a failure identified by a code name and the class name of its deepest cause,
 * compared by both strings.
 */
package app.home.model

class FunctionsError(val codeName: String, val deepestCauseClass: String) : SessionEvent {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is FunctionsError) {
            return false
        } else if (this.codeName != other.codeName) {
            return false
        } else {
            return this.deepestCauseClass == other.deepestCauseClass
        }
    }

    /**
     * Computes codeName's hash times 31 plus deepestCauseClass's hash, over the same two fields
     * that equals compares.
     */
    override fun hashCode(): Int {
        val h1 = this.codeName.hashCode() * 31
        return h1 + this.deepestCauseClass.hashCode()
    }

    override fun toString(): String {
        return "FunctionsError(codeName="+this.codeName+", deepestCauseClass="+this.deepestCauseClass+")"
    }
}
