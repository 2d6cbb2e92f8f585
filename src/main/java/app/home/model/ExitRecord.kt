/*
 * Holds one exit record: a timestamp in milliseconds, reason, importance and status codes, an
 * optional description, and two memory sizes in kilobytes. Every field is compared by value.
 */
package app.home.model

class ExitRecord(
    val timestampMs: Long,
    val reason: Int,
    val importance: Int,
    val status: Int,
    val description: String?,
    val pssKb: Long,
    val rssKb: Long
) {

    // Compares two records by comparing all fields
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is ExitRecord) {
            return false
        } else if (this.timestampMs != other.timestampMs) {
            return false
        } else if (this.reason != other.reason) {
            return false
        } else if (this.importance != other.importance) {
            return false
        } else if (this.status != other.status) {
            return false
        } else if (this.description != other.description) {
            return false
        } else if (this.pssKb != other.pssKb) {
            return false
        } else {
            return this.rssKb == other.rssKb
        }
    }

    /**
     * Folds each field in declaration order as h * 31 + fieldHash, using the same seven fields
     * that equals checks, so equal records hash alike.
     */
    override fun hashCode(): Int {
        val h1 = timestampMs.hashCode() * 31
        // The order of fields matters. With all other fields fixed, reason 1 and importance 2
        // yield 62 + 961 = 1023, while reason 2 and importance 1 yield 31 + 1922 = 1953.
        val reasonHash = (reason.hashCode() + h1) * 31
        val importanceHash = (importance.hashCode() + reasonHash) * 31
        val statusHash = (status.hashCode() + importanceHash) * 31
        // description may be null
        val withDescription = ((statusHash + (description?.hashCode() ?: 0)) * 31 + pssKb.hashCode()) * 31
        return withDescription + rssKb.hashCode()
    }

    override fun toString(): String {
        // Lists the fields in declaration order, and a null description prints as null.
        return "ExitRecord(timestampMs=" + this.timestampMs + ", reason=" + this.reason + ", importance=" + this.importance + ", status=" + this.status + ", description=" + this.description + ", pssKb=" + this.pssKb + ", rssKb=" + this.rssKb + ")"
    }
}
