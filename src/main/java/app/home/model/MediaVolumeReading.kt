package app.home.model

class MediaVolumeReading(
    val volumeIndex: Int,
    val maxVolumeIndex: Int,
    val isStreamMuted: Boolean,
) {

    /**
     * Volume as a percentage from 1 to 100, `0` when muted, or `null` when
     * [maxVolumeIndex] is not positive.
     */
    fun volumePercent(): Int? {
        // Muted is checked first, so a muted reading gives 0 even when the maximum is not
        // positive.
        if (isMuted()) {
            return 0
        } else if (this.maxVolumeIndex <= 0) {
            return null
        } else {
            // Adding half the maximum before the integer division rounds half up, and Long keeps
            // index*100 from overflowing. Example: index 7 of 15 gives 707/15 = 47.
            val numerator: Long = this.volumeIndex.toLong() * 100L + this.maxVolumeIndex / 2 // Round to nearest integer
            // A reading that is not muted never shows 0%, e.g. index 1 of 1000 gives 0 and becomes
            // 1. An index above the maximum is capped at 100.
            return (numerator / this.maxVolumeIndex).toInt().coerceIn(1, 100)
        }
    }

    /**
     * A non-positive index counts as muted even when the stream is not flagged as muted.
     */
    fun isMuted(): Boolean = this.isStreamMuted || this.volumeIndex <= 0

    /** Silent as the sound-check events count it: the same as [isMuted]. */
    val isSilent: Boolean get() = isMuted()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is MediaVolumeReading) {
            return false
        } else if (this.volumeIndex != other.volumeIndex) {
            return false
        } else if (this.maxVolumeIndex != other.maxVolumeIndex) {
            return false
        } else {
            return this.isStreamMuted == other.isStreamMuted
        }
    }

    override fun hashCode(): Int {
        val h1 = volumeIndex.hashCode() * 31
        val h2 = (maxVolumeIndex.hashCode() + h1) * 31
        return h2 + isStreamMuted.hashCode()
    }

    override fun toString(): String = "MediaVolumeReading(volumeIndex=$volumeIndex, maxVolumeIndex=$maxVolumeIndex, isStreamMuted=$isStreamMuted)"

    companion object {
        /**
         * Keys of the media-volume entries.
         */
        val volumeKeys = setOf(
            "media_volume_pct",
            "is_media_muted",
        )

        /** The [volumeKeys] entries of an event for [reading]; none without a reading. */
        fun eventParams(reading: MediaVolumeReading?): Map<String, Any> = reading.toVolumeMap()
    }
}

/** The media-volume entries of a report: the percent (when known) and the mute state; empty for no reading. */
fun MediaVolumeReading?.toVolumeMap(): Map<String, Any> {
    if (this == null) return emptyMap()
    val entries = LinkedHashMap<String, Any>()
    volumePercent()?.let { entries["media_volume_pct"] = it }
    entries["is_media_muted"] = isMuted()
    return entries
}
