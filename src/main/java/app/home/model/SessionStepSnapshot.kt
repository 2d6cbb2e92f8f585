package app.home.model

/**
 * Immutable snapshot of a single step in the program.
 *
 * @property contentId   the content ID, or null
 * @property title       display title
 * @property leftHz      left frequency (Hz)
 * @property rightHz     right frequency (Hz)
 * @property isCustom    whether this is a custom step
 * @property fullTimeSeconds
 *        total step duration in seconds
 */
internal class SessionStepSnapshot(
    val contentId: String?,
    val title: String,
    val leftHz: Float,
    val rightHz: Float,
    val isCustom: Boolean,
    val fullTimeSeconds: Int,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is SessionStepSnapshot) {
            return false
        } else if (this.contentId != other.contentId) {
            return false
        } else if (this.title != other.title) {
            // Float compareTo treats NaN as equal to itself and -0.0 as different from 0.0, which
            // keeps equality consistent with Float.hashCode.
            return false
        } else if (this.leftHz.compareTo(other.leftHz) != 0) {
            return false
        } else if (this.rightHz.compareTo(other.rightHz) != 0) {
            return false
        } else if (this.isCustom != other.isCustom) {
            return false
        } else {
            return this.fullTimeSeconds == other.fullTimeSeconds
        }
    }

    override fun hashCode(): Int {
        // A null content id contributes 0 to the hash.
        val h1 = ((this.contentId?.hashCode() ?: 0) * 31 + this.title.hashCode()) * 31
        val h2 = (this.leftHz.hashCode() + h1) * 31
        val h3 = ((this.rightHz.hashCode() + h2) * 31 + this.isCustom.hashCode()) * 31
        // Every field compared in equals is folded in, in declaration order with factor 31.
        return h3 + this.fullTimeSeconds.hashCode()
    }

    override fun toString(): String =
        "SessionStepSnapshot(contentId=" + this.contentId + ", title=" + this.title + ", leftHz=" + this.leftHz + ", rightHz=" + this.rightHz + ", isCustom=" + this.isCustom + ", fullTimeSeconds=" + this.fullTimeSeconds + ")"
}
