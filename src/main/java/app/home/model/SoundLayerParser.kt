package app.home.model

import app.audio2.VolumeConverter
import java.util.Locale

/**
 * Parsing helpers for the sound layer spec and the `ob_sound_*` parameters.
 */
internal object SoundLayerParser {

    /**
     * Checked before each entry is parsed, so rejected entries never use up a slot and later valid
     * ones are dropped.
     */
    private const val MAX_LAYERS = 4

    /**
     * Timing cap of 30 seconds; parseTimingMs clamps larger values to it.
     */
    private const val MAX_TIMING_MS = 30_000L

    val SOUND_PARAM_KEYS: List<String> = listOf(
        "ob_sound_mode",
        "ob_sound_variant_id",
        "ob_sound_bed",
        "ob_sound_end",
        "ob_sound_start_delay_ms",
        "ob_sound_fade_in_ms",
        "ob_sound_fade_out_ms",
        "ob_sound_max_seconds",
    )

    /**
     * Three named sounds plus one beat, exactly MAX_LAYERS entries.
     */
    val DEFAULT_LAYERS_SPEC: String = encodeLayers(
        listOf(
            BundledSound(VolumeConverter.percentToVolume(60), "Fire"),
            BundledSound(VolumeConverter.percentToVolume(40), "Night"),
            BundledSound(VolumeConverter.percentToVolume(30), "Crickets"),
            BinauralBeat(264.0f, 3.0f, VolumeConverter.percentToVolume(30)),
        )
    )

    /**
     * Writes the same "bed" token that parseMode reads back as BED.
     */
    fun modeValue(arm: SoundConfig): String = if (arm.mode == SoundMode.BED) "bed" else "off"

    fun encodeLayers(layers: List<BeatSpec>): String = layers.joinToString(",") { it.toSpec() }

    /**
     * Parse a layer spec into ordered layers. Grammar: comma-separated
     * entries; `name:volume` for a bundled sound, `beat:FREQ:BEAT:volume`
     * for a binaural beat (frequency 21–1200, beat 0.1–40). At most four
     * layers; one beat max; an invalid volume or frequency rejects the
     * entry, not the spec; unknown and repeated sound names are skipped.
     * Volumes must lie in (0, 1].
     */
    fun parseLayers(spec: String, bundledSoundIds: Set<String>): ArrayList<BeatSpec> {
        fun attemptCreateBinauralLayer(parts: List<String>, volume: Float): BinauralBeat? {
            if (parts.size != 3) return null
            val freq = parts[1].trim().toFloatOrNull()?.takeIf(Float::isFinite) ?: return null
            val binauralBVal = parts[2].trim().toFloatOrNull()?.takeIf(Float::isFinite) ?: return null
            val beatValid = freq in 21f..1200f && binauralBVal in 0.1f..40f
            if (!beatValid) return null
            return BinauralBeat(freq, binauralBVal, volume)
        }

        fun attemptCreateSoundLayer(descriptor: String, volume: Float, soundsAvailable: Map<String, String>): BundledSound? {
            val key = descriptor.trim().lowercase(Locale.ROOT)
            val canonical = soundsAvailable[key] ?: return null
            return BundledSound(volume, canonical)
        }

        // Keys are lowercased for case-insensitive lookup, and values keep the bundled spelling.
        // If two ids differ only by case, the later one wins.
        val canonicalIds: Map<String, String> = bundledSoundIds.associateBy { it .lowercase( Locale.ROOT ) }
        val layers = ArrayList<BeatSpec>()
        val seenSounds = HashSet<String>()
        var hasBeat = false
        for ( entry in spec.split(",") ) {
            if ( layers.size >= MAX_LAYERS ) {
                break
            }
            // The volume follows the last colon; everything before it describes the layer.
            val colon = entry.lastIndexOf(":")
            // A missing colon or an empty descriptor skips the entry.
            if ( colon <= 0 ) {
                continue
            }
            // "Fire:0.6" gives volume 0.6 and descriptor "Fire". Zero, negative, above 1, NaN or
            // infinite volumes skip the entry.
            val volume = entry.substring(colon + 1).trim().toFloatOrNull()
                ?.takeIf { it.isFinite() && it > 0f && it <= 1f } ?: continue

            val descriptor = entry.substring(0, colon)
            // "beat:264:3:0.3" gives parts [beat, 264, 3], which is the three-part shape the beat
            // builder needs.
            val parts = descriptor.split(":")
            val candidate: BeatSpec = (
                if ( parts.first().trim().equals("beat", ignoreCase = true) ) {
                    attemptCreateBinauralLayer(parts, volume)
                }
                else {
                    attemptCreateSoundLayer(descriptor, volume, canonicalIds)
                }
            ) ?: continue
            // The first beat and the first occurrence of each canonical sound id win. "fire" and
            // "FIRE" count as repeats.
            when (candidate) {
                is BinauralBeat -> if (hasBeat) continue else hasBeat = true
                is BundledSound -> if (!seenSounds.add(candidate.soundId)) continue
            }
            layers.add(candidate)
        }
        return layers
    }

    fun parseLongOrNull(value: String?): Long? {
        val trimmed = value?.trim()
        if (trimmed.isNullOrEmpty()) return null
        trimmed.toLongOrNull()?.let { return it }
        // "1.9" becomes 1 because toLong truncates, "1e3" becomes 1000, and out-of-range doubles
        // saturate at the Long bounds.
        val asDouble = trimmed.toDoubleOrNull() ?: return null
        if (asDouble.isNaN() || asDouble.isInfinite()) return null
        return asDouble.toLong()
    }

    /** Negative or unparsable values fall back to [fallback]; larger values are capped. */
    fun parseTimingMs(fallback: Long, value: String?): Long {
        val parsed = parseLongOrNull(value)
        // Zero is kept. For example, 45000 becomes 30000, while -5 or null returns fallback.
        if (parsed != null && parsed >= 0L) {
            return if (parsed > MAX_TIMING_MS) MAX_TIMING_MS else parsed
        }
        return fallback
    }

    fun parseSurface(value: String?): SoundSurface {
        val normalized = value?.trim()?.lowercase(Locale.ROOT)
        // Anything other than "paywall", including null, maps to ONBOARDING.
        return if (normalized == "paywall") SoundSurface.PAYWALL else SoundSurface.ONBOARDING
    }

    /** The spec entry of one layer: "Fire:0.6" for a bundled sound, "beat:264.0:3.0:0.3" for a beat. */
    private fun BeatSpec.toSpec(): String = when (this) {
        is BinauralBeat -> "beat:$carrierHz:$beatHz:$volume"
        is BundledSound -> "$soundId:$volume"
        else -> throw IllegalArgumentException("Unknown layer $this")
    }

    fun parseMode(value: String?): SoundMode {
        val normalized = value?.trim()?.lowercase(Locale.ROOT)
        // Anything other than "bed", including null, maps to OFF.
        return if (normalized == "bed") SoundMode.BED else SoundMode.OFF
    }
}
