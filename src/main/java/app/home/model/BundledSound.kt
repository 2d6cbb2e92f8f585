/*
 * Describes a bundled sound by its id and volume, compared by value.
 */
package app.home.model

class BundledSound(val volume: Float, val soundId: String) : BeatSpec {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is BundledSound) {
            return false
        } else if (this.soundId != other.soundId) {
            return false
        } else {
            // Float.compareTo treats NaN as equal to itself and 0.0f as unequal to -0.0f, which
            // agrees with the Float.hashCode used below.
            return this.volume.compareTo(other.volume) == 0
        }
    }

    override fun hashCode(): Int {
        val h1 = this.soundId.hashCode() * 31
        return h1 + this.volume.hashCode()
    }

    override fun toString(): String = "BundledSound(soundId="+this.soundId+", volume="+this.volume+")"
}
