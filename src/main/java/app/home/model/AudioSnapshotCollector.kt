package app.home.model

import app.controls.ReadingTracker

/**
 * Collects the audio snapshot taken for a session and the volume statistics gathered
 * from its readings, and turns both into report entries.
 */
class AudioSnapshotCollector {
    // Snapshot waiting to be taken by [consumePending].
    var pending: OnboardingSoundDeviceCheck? = null
    /**
     * Set by every consumePending call, even one that finds nothing pending. Once set,
     * toSnapshotMap reports bed_audible.
     */
    private var consumed: Boolean = false

    // Set from each snapshot taken by [consumePending]. Used as the baseline for the
    // `bed_audible` entry. Null until a snapshot has been taken.
    private var otherAudioPlaying: Boolean? = null

    // Volume statistics collected from every consumed reading.
    val stats: ReadingTracker = ReadingTracker()

    /**
     * Takes the pending snapshot, records its volume reading and returns its entries.
     * Marks the collector as consumed; returns an empty map when no snapshot is pending.
     */
    fun consumePending(): Map<String, Any> {
        // Set before the null check, so an empty consume still counts as consumed.
        consumed = true
        val session = pending ?: return emptyMap()
        // Cleared so each snapshot is consumed at most once.
        pending = null
        otherAudioPlaying = session.isOtherAudioPlaying
        val v = session.mediaVolume

        if (v != null) {
            // Only present readings feed the statistics, so min and max stay null until one
            // arrives.
            stats.onReading(v)
        }

        val audioMap: MutableMap<String, Any> = LinkedHashMap()
        val volumeKeys: Set<String> = MediaVolumeReading.volumeKeys

        audioMap.putAll(v.toVolumeMap())
        audioMap["other_audio_playing"] = session.isOtherAudioPlaying
        session.outputRoute?.let { r ->
            audioMap["output_route"] = r
        }

        return audioMap
    }

    /**
     * Volume statistics (once [consumePending] has run and a reading was recorded) and
     * the `bed_audible` entry when it can be decided.
     */
    fun toSnapshotMap(): Map<String, Any> {
        val out: MutableMap<String, Any> = LinkedHashMap()

        // Statistics are written only after a consume that recorded at least one reading.
        if (consumed && this.stats.lastReading != null) {
            val intVal: Int? = this.stats.listeners as Int?

            intVal?.let { out["min_volume_pct"] = it }

            val intVal2: Int? = this.stats.lock as Int?

            intVal2?.let { out["max_volume_pct"] = it }

            out["muted_during"] = this.stats.hasReading
            out["volume_changes"] = this.stats.changeCount
        }

        val maxVolume: Int? = this.stats.lock as Int?
        val inSilence = this.otherAudioPlaying

        // Not consumed gives false. Other audio playing gives false. A maximum volume of 0 gives
        // false. An unknown maximum or an unknown other-audio state leaves the entry undecided.
        // Otherwise the result is true.
        val computedResult: Boolean? =
            if (!consumed) {
                false
            } else if (inSilence == true) {
                false
            } else if (maxVolume == 0) {
                false
            } else if (maxVolume == null || inSilence == null) {
                null
            } else {
                true
            }

        // When the result is undecided, the entry is left out rather than written as false.
        if (computedResult != null) {
            out["bed_audible"] = computedResult
        }

        return out
    }

    companion object {
        private val snapshotKeys: Set<String> = setOf(
            "media_volume_pct",
            "is_media_muted",
            "other_audio_playing",
            "output_route",
        )

        private val volumeStatsKeys: Set<String> = setOf(
            "min_volume_pct",
            "max_volume_pct",
            "muted_during",
            "volume_changes",
            "bed_audible",
        )
    }
}
