/*
 * Builds sound-check analytics parameters from an arm and a device check, and judges whether the
 * listener could hear sound. toEventMap reuses isHeard, so its could_hear value agrees with
 * isHeardForArm.
 */
package app.home.model

object SoundCheckAnalytics {

    // Parameter keys the sound check event can carry.
    private val EVENT_PARAM_KEYS = setOf(
        "variant_id",
        "arm",
        "media_volume_pct",
        "is_media_muted",
        "other_audio_playing",
        "output_route",
        "could_hear",
    )

    /**
     * Keys go in a fixed insertion order; output_route and could_hear are omitted, not set to
     * null, when unknown.
     */
    fun toEventMap(
        arm: SoundConfig,
        check: OnboardingSoundDeviceCheck,
    ): LinkedHashMap<String, Any?> = LinkedHashMap<String, Any?>().apply {
        this["variant_id"] = arm.variantId
        this["arm"] = armLabel(arm)
        putAll(MediaVolumeReading.eventParams(check.mediaVolume))
        this["other_audio_playing"] = check.isOtherAudioPlaying
        check.outputRoute?.let { this["output_route"] = it }
        isHeard(check)?.let { this["could_hear"] = it }
    }

    /** The arm as the events name it: "bed" when a bed plays, else "off". */
    private fun armLabel(arm: SoundConfig): String = if (arm.mode == SoundMode.BED) "bed" else "off"

    fun isHeardForArm(arm: SoundConfig, check: OnboardingSoundDeviceCheck): Boolean =
        arm.variantId != "unpublished" && isHeard(check) == true

    /**
     * False when other audio plays or the volume is silent, null when there is no reading or no
     * volume index, else true.
     */
    fun isHeard(check: OnboardingSoundDeviceCheck): Boolean? {
        if (check.isOtherAudioPlaying) return false
        val volume = check.mediaVolume ?: return null
        if (volume.isSilent) return false
        if (volume.volumeIndex == null) return null
        return true
    }

}
